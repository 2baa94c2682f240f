/*
 * Builds a plain-text QR code from one field of up to 500 characters. A focus listener and a text
 * watcher rerun checkText, which only recolors the label. create rechecks the field, passes the
 * text unchanged to ZXing's parser to get a type, saves the Code only when the save-created
 * setting is on, and opens ImageActivity with it. init prefills the field from the inherited
 * code's raw text.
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
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;

public class CreateTextFragment extends CreateFragment {

	private CodeHandler codeHandler = new CodeHandler();

	private TextView text_alt;
	private EditText text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_text, container, false);
		text_alt = (TextView) view.findViewById(R.id.text_alt);
		text = (EditText) view.findViewById(R.id.text);
		// Each focus change and each edit rechecks the field, so the label color follows the
		// current text.
		text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkText();
			}
		});
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set only after the views are bound; reset, create and init check it before using them.
		isPrepare = true;
		init();
		return view;
	}

	/**
	 * Valid for 1 to 500 characters: 500 stays black, while an empty field or 501 characters turns
	 * the label red. The label text is never changed here.
	 */
	private boolean checkText() {
		boolean check = true;
		if (null == text.getText() || text.getText().length() <= 0
				|| text.getText().length() > 500) {
			check = false;
			text_alt.setTextColor(Color.RED);
		} else {
			text_alt.setTextColor(getActivity().getResources().getColor(
					R.color.black_text));
		}
		return check;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			// Clearing fires the watcher, so the label turns red.
			text.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			try {
				if (checkText()) {
					BarcodeFormat format = BarcodeFormat.QR_CODE;
					// No prefix is added, so the code holds exactly what was typed and the parser
					// picks a type from the content.
					String str = text.getText().toString();
					if (str == null || str.length() <= 0 || format == null) {
						ToastDialog.show(getActivity(), getResources()
								.getString(R.string.create_where_fail),
								Toast.LENGTH_SHORT);
					} else {
						Result result = new Result(str, null, null, format);
						ParsedResult pARes = ResultParser.parseResult(result);
						if (pARes == null) {
							ToastDialog.show(getActivity(), getResources()
									.getString(R.string.create_fail),
									Toast.LENGTH_SHORT);
						} else {
							Code code = new Code(result, pARes.getType()
									.toString(), "create", new Date());
							CodeDataBase dataBase = new CodeDataBase();
							// The id is stored on the Code only when the setting keeps created
							// codes.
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
		if (isPrepare && code != null) {
			// The raw text is used without reparsing, so no cast is needed to fill the field.
			Result result = code.getResult();
			if (result != null && result.getText() != null
					&& result.getText().length() > 0) {
				text.setText(result.getText());
			}
		}
	}
}
