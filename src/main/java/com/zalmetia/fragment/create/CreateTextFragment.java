/*
 * Collects free text and, when it is non-blank and at most 500 characters, wraps it in a ZXing
 * Result with the QR_CODE format and passes it to codeHandler to render. A scanned code in the
 * inherited code field pre-fills the text once and is then cleared.
 */
package com.zalmetia.fragment.create;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

/**
 * CreateTextFragment.java
 * 文本生成
 */
public class CreateTextFragment extends CreateFragment {

	/**
	 * Only the colour of this tip changes; its wording is never set in code.
	 */
	private TextView textTip;
	private EditText text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_text, container, false);
		textTip = (TextView) view.findViewById(R.id.fragment_text_tip);
		text = (EditText) view.findViewById(R.id.fragment_text);
		// Each keystroke recolours the tip through checkText.
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkText();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (code != null) {
			text.setText(code.result.getText());
			// Clearing the shared code keeps a re-created view from loading the same text again.
			code = null;
		}
	}
	
	/**
	 * Returns true for 1 to 500 non-blank characters and colours the tip accordingly; for example,
	 * a 501-character text, or one that is only blank, turns it red.
	 */
	private boolean checkText() {
		boolean check = false;
		CharSequence chk = text.getText();
		if(Validation.isBlank(chk) || chk.length() > 500) {
			textTip.setTextColor(Color.RED);
		} else {
			textTip.setTextColor(MainApplication.getResColor(R.color.text_black));
			check = true;
		}
		return check;
	}
	
	@Override
	public void reset() {
		// Guard skips touching the view while the fragment is not attached.
		if (isAdded()) {
			text.setText("");
		}
	}

	@Override
	public void create() {
		if (isAdded()) {
			if(checkText()) {
				// The format is always QR_CODE, since this form offers no type choice.
				Result rawResult = new Result(text.getText().toString(), null, null, BarcodeFormat.QR_CODE);
				codeHandler.showImageAtFirst(getActivity(), rawResult, DecodeMethodType.Create.name(), null);
			} else {
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
			}
		}
	}

}
