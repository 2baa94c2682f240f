/*
 * Builds a URL QR code from one field that is checked for length and format. A focus listener and
 * a text watcher rerun checkUrl, which recolors and rewrites the label. create rechecks the field,
 * prefixes the text with "URL:", parses it with ZXing, saves the Code only when the save-created
 * setting is on, and opens ImageActivity. init prefills the field from the inherited code's parsed
 * URI.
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
import com.google.zxing.client.result.URIParsedResult;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;

public class CreateUrlFragment extends CreateFragment {

	private CodeHandler codeHandler = new CodeHandler();

	private TextView url_alt;
	private EditText url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_url, container, false);
		url_alt = (TextView) view.findViewById(R.id.url_alt);
		url = (EditText) view.findViewById(R.id.url);
		// Each focus change and each edit rechecks the field, including text set by init.
		url.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkUrl();
			}
		});
		url.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkUrl();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set only after the views are bound; reset, create and init use them only when it is
		// true.
		isPrepare = true;
		init();
		return view;
	}

	/**
	 * Returns true only for 1 to 100 characters that Validation.isUrl accepts. Length errors show
	 * need_alt100 in red and format errors show illegal_format in red. Success puts need_alt100
	 * back in black, so an earlier error text is replaced.
	 */
	private boolean checkUrl() {
		boolean check = false;
		if (null == url.getText() || url.getText().length() <= 0
				|| url.getText().length() > 100) {
			url_alt.setTextColor(Color.RED);
			url_alt.setText(getResources().getString(R.string.need_alt100));
		} else {
			if (!Validation.isUrl(url.getText().toString())) {
				url_alt.setTextColor(Color.RED);
				url_alt.setText(getResources().getString(R.string.illegal_format));
			} else {
				url_alt.setTextColor(getResources().getColor(R.color.black_text));
				url_alt.setText(getResources().getString(R.string.need_alt100));
				check = true;
			}
		}
		return check;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			// Clearing fires the watcher, so the label shows the red length message.
			url.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			try {
				if (checkUrl()) {
					BarcodeFormat format = BarcodeFormat.QR_CODE;
					// For example, "example.com" gives "URL:example.com"; ZXing's URI parser
					// strips this prefix when it reads the string back.
					String str = "URL:" + url.getText().toString();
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
							// The returned id is stored only when created codes are kept.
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
			URIParsedResult result = (URIParsedResult) ResultParser
					.parseResult(code.getResult());
			if (result != null) {
				// Shows the parsed URI rather than the raw text, so the "URL:" prefix is not put
				// back into the field.
				url.setText(result.getURI());
			}
		}
	}
}
