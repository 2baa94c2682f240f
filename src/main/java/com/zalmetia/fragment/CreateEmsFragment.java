/*
 * Builds a Code 128 barcode from a single number field and opens it in ImageActivity. onCreateView
 * wires the field to a live check, sets isPrepare, and calls init to prefill from a Code given
 * through initCode. create checks the text and uses it unchanged as the payload. It parses the
 * text back with ZXing to get a type, saves the result when the setting allows, and shows it.
 * reset clears the field.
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
import com.google.zxing.client.result.EmsParsedResult;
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
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateEmsFragment extends CreateFragment {
	private EditText ems;
	private TextView ems_alt;
	/**
	 * Turns a built Code into the extras bundle that ImageActivity receives.
	 */
	private CodeHandler codeHandler = new CodeHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_ems, container, false);
		
		ems_alt = (TextView) view.findViewById(R.id.ems_alt);
		ems = (EditText) view.findViewById(R.id.ems);
		// The check runs on focus change and on every edit, including the setText calls in reset
		// and init.
		ems.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkEms();
			}
		});
		ems.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkEms();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Must be set before init, because init, reset and create do nothing while it is false.
		isPrepare = true;
		
		init();
		
		return view;
	}

	private boolean checkEms() {
		boolean isCheck = false;
		// Only letters, digits and @ # $ - are allowed; the pattern is compiled again on every
		// call.
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z\\@\\#\\$\\-]+$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(ems.getText());
		// Text under 5 or over 30 characters fails, and so does any text starting with lp in
		// either case: 'LP12345' fails and 'AB12345' passes. Only the label colour changes.
		if (ems.getText() == null || ems.getText().length() < 5 || ems.getText().length() > 30 || ems.getText().toString().toLowerCase(Locale.CHINA).startsWith("lp") || !matcher.matches()) {
			ems_alt.setTextColor(Color.RED);
		} else {
			ems_alt.setTextColor(getResources().getColor(R.color.black_text));
			isCheck = true;
		}
		return isCheck;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			ems.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			try {
				if (checkEms()) {
					Result result;
					ParsedResult parsedResult;
					// Code 128 is used here rather than QR.
					BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
					String contents = ems.getText().toString();
					if (contents != null && contents.length() > 0 && barcodeFormat != null) {
						result = new Result(contents, null, null, barcodeFormat);
						// ResultParser：反向解析
						parsedResult = ResultParser.parseResult(result);
						if (parsedResult != null) {
							// The parser's type name is stored with the Code, with the "create"
							// tag and the current time.
							Code code = new Code(result, parsedResult.getType().toString(), "create", new Date());
							// 保存到数据库
							CodeDataBase codeDataBase = new CodeDataBase();
							// The Code gets a database id only when the save-created setting is
							// on.
							if (Config.getSaveCreate(getActivity())) {
								code.setId(codeDataBase.addCode(getActivity(), code));
							}
							
							//显示条码
							Intent intent = new Intent(getActivity(), ImageActivity.class);
							intent.putExtras(codeHandler.getCodeBundle(code));
							startActivity(intent);
						} else {
							ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
						}
					} else {
						ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
					}
				} else {
					ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Any exception ends in the generic create_fail toast and does not propagate.
				ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void init() {
		if (isPrepare && code != null) {
			// The cast expects the stored Code to parse as this kind of result; its getNu value
			// fills the field.
			EmsParsedResult emsParsedResult = (EmsParsedResult) ResultParser.parseResult(code.getResult());
			if (emsParsedResult != null) {
				ems.setText(emsParsedResult.getNu());
			}
		}
	}
}
