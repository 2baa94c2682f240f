/*
 * Builds an SMS QR code from a phone number and a message body that the user types. Each field has
 * a focus listener and a text watcher that rerun its check method, which recolors the field's
 * label on every edit. create reruns both checks, joins the two fields into an SMSTO string,
 * parses it with ZXing into a Code, saves it only when the save-created setting is on, and opens
 * ImageActivity with it. init prefills both fields from the inherited code when one is present.
 */
package com.zalmetia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;

public class CreateSmsFragment extends CreateFragment {

	private CodeHandler codeHandler = new CodeHandler();

	private TextView sms_tel_alt;
	private EditText sms_tel;
	private TextView sms_alt;
	private EditText sms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_sms, container, false);
		sms_tel_alt = (TextView) view.findViewById(R.id.sms_tel_alt);
		sms_tel = (EditText) view.findViewById(R.id.sms_tel);
		// Validation runs when focus enters or leaves and on every edit, so the label color tracks
		// the current text.
		sms_tel.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkTel();
			}
		});
		sms_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkTel();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sms_alt = (TextView) view.findViewById(R.id.sms_alt);
		sms = (EditText) view.findViewById(R.id.sms);
		sms.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkSms();
			}
		});
		sms.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkSms();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set only after every view is bound, because reset and create touch these views only when
		// it is true. init runs after it so that prefilled text also goes through the watchers
		// above.
		isPrepare = true;
		init();
		return view;
	}

	/**
	 * Returns true only for 1 to 20 characters that Validation.isPhone accepts. An empty field or
	 * a 21-character one shows need_alt20 in red, and a 12-character one that isPhone rejects
	 * shows illegal_format in red. The valid case puts need_alt20 back in black, so an earlier
	 * error text is replaced.
	 */
	private boolean checkTel() {
		boolean check = false;
		if (null == sms_tel.getText() || sms_tel.getText().length() <= 0
				|| sms_tel.getText().length() > 20) {
			sms_tel_alt.setTextColor(Color.RED);
			sms_tel_alt.setText(getResources().getString(R.string.need_alt20));
		} else {
			if (!Validation.isPhone(sms_tel.getText().toString())) {
				sms_tel_alt.setTextColor(Color.RED);
				sms_tel_alt
						.setText(getResources().getString(R.string.illegal_format));
			} else {
				sms_tel_alt.setTextColor(getResources().getColor(
						R.color.black_text));
				sms_tel_alt.setText(getResources().getString(R.string.need_alt20));
				check = true;
			}
		}
		return check;
	}

	/**
	 * Only recolors sms_alt and never changes its text. From 1 to 140 characters the label is
	 * black and the check passes; 0 or 141 characters turn it red and fail.
	 */
	private boolean checkSms() {
		boolean check = true;
		if (null == sms.getText() || sms.getText().length() <= 0
				|| sms.getText().length() > 140) {
			check = false;
			sms_alt.setTextColor(Color.RED);
		} else {
			sms_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return check;
	}

	/**
	 * Clearing the fields fires the text watchers, so both labels turn red right after a reset.
	 */
	@Override
	public void reset() {
		if (isPrepare) {
			sms_tel.setText("");
			sms.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			boolean isCheck = true;
			try {
				// Both checks run with no early exit, so each label is updated even when the first
				// field fails.
				if (!checkTel()) {
					isCheck = false;
				}
				if (!checkSms()) {
					isCheck = false;
				}
				if (isCheck) {
					BarcodeFormat format = BarcodeFormat.QR_CODE;
					// For example, number 5551234 and body "see you" give "SMSTO:5551234:see you",
					// the form that init parses back into SMSParsedResult.
					String str = "SMSTO:" + sms_tel.getText().toString() + ":"
							+ sms.getText().toString();
					if (str == null || str.length() <= 0 || format == null) {
						ToastDialog.show(getActivity(), getResources()
								.getString(R.string.create_where_fail),
								Toast.LENGTH_SHORT);
					} else {
						Result result = new Result(str, null, null, format);
						// The parsed result's type becomes the Code's kind string.
						ParsedResult pARes = ResultParser.parseResult(result);
						if (pARes == null) {
							ToastDialog.show(getActivity(), getResources()
									.getString(R.string.create_fail),
									Toast.LENGTH_SHORT);
						} else {
							Code code = new Code(result, pARes.getType()
									.toString(), "create", new Date());
							CodeDataBase dataBase = new CodeDataBase();
							// The id from addCode is set only when the setting keeps created
							// codes; otherwise the Code goes to ImageActivity with no id assigned
							// here.
							if (Config.getSaveCreate(getActivity())) {
								code.setId(dataBase.addCode(getActivity(), code));
							}
							Intent intent = new Intent(getActivity(),
									ImageActivity.class);
							intent.putExtras(codeHandler.getCodeBundle(code));
							startActivity(intent);
						}
					}
				} else {
					ToastDialog.show(getActivity(), getResources()
							.getString(R.string.create_where_fail),
							Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				ToastDialog.show(
						getActivity(),
						getResources().getString(R.string.create_fail),
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void init() {
		// The inherited code's result is parsed back and cast to SMSParsedResult. The body is set
		// before the number, and each is set only when it is non-empty.
		if (code != null) {
			SMSParsedResult result = (SMSParsedResult) ResultParser
					.parseResult(code.getResult());
			if (result != null) {
				if (result.getBody() != null && result.getBody().length() > 0) {
					sms.setText(result.getBody());
				}
				if (result.getNumbers() != null && result.getNumbers().length > 0) {
					// Only the first number is shown, because the field holds a single number.
					String tels = result.getNumbers()[0];
					sms_tel.setText(tels);
				}
			}
		}
	}
}
