/*
 * Builds a QR code for an email message from three input fields and opens it in ImageActivity.
 * onCreateView wires each field to a live check that recolours its label, sets isPrepare, and
 * calls init to prefill from a Code given earlier through initCode. create runs all three checks
 * and joins the fields into a MAILTO: text with optional subject and body query parts. It then
 * parses that text back with ZXing to get a type, wraps it in a Code, saves it when the setting
 * allows, and shows it. reset clears the fields, which fires the same checks again.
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
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.net.URLEncoder;
import java.util.Date;

public class CreateEmailFragment extends CreateFragment {
	private EditText email;
	/**
	 * Each *_alt label sits beside its field; the check methods turn it red when that field's
	 * input is rejected.
	 */
	private TextView email_alt;
	private EditText email_subject;
	private TextView email_subject_alt;
	private EditText email_content;
	private TextView email_content_alt;
	/**
	 * Turns a built Code into the extras bundle that ImageActivity receives.
	 */
	private CodeHandler codeHandler = new CodeHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_email, container, false);
		
		email_alt = (TextView) view.findViewById(R.id.email_alt);
		email = (EditText) view.findViewById(R.id.email);
		// Checking on focus change and on every keystroke keeps the label current; setText calls
		// from reset and init also fire these watchers.
		email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkEmail();
			}
		});
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkEmail();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		email_subject_alt = (TextView) view.findViewById(R.id.email_subject_alt);
		email_subject = (EditText) view.findViewById(R.id.email_subject);
		email_subject.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkSubject();
			}
		});
		email_subject.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkSubject();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		email_content_alt = (TextView) view.findViewById(R.id.email_content_alt);
		email_content = (EditText) view.findViewById(R.id.email_content);
		email_content.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkContent();
			}
		});
		email_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkContent();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Must be set before init, because init, reset and create all do nothing while it is
		// false.
		isPrepare = true;
		
		init();
		
		return view;
	}
	
	private boolean checkEmail() {
		boolean isCheck = false;
		// Only 1 to 50 characters pass. An empty field or a 51-character address turns the hint
		// red without reaching the format check.
		if (email.getText() == null || email.getText().length() <= 0 || email.getText().length() > 50) {
			email_alt.setTextColor(Color.RED);
			email_alt.setText(getResources().getString(R.string.need_alt50));
		} else {
			if (!Validation.isEmail(email.getText().toString())) {
				email_alt.setTextColor(Color.RED);
				email_alt.setText(getResources().getString(R.string.illegal_format));
			} else {
				email_alt.setTextColor(getResources().getColor(R.color.black_text));
				// Restores the length hint text, which an earlier illegal_format message may have
				// replaced.
				email_alt.setText(getResources().getString(R.string.need_alt50));
				isCheck = true;
			}
		}
		return isCheck;
	}
	
	private boolean checkSubject() {
		boolean isCheck = false;
		// The subject is optional, so an empty one or one of up to 100 characters passes; only the
		// label colour changes, never its text.
		if (email_subject.getText() != null && email_subject.getText().length() > 100) {
			email_subject_alt.setTextColor(Color.RED);
		} else {
			email_subject_alt.setTextColor(getResources().getColor(R.color.black_text));
			isCheck = true;
		}
		return isCheck;
	}
	
	private boolean checkContent() {
		boolean isCheck = false;
		// The body is optional too and is capped at 500 characters.
		if (email_content.getText() != null && email_content.getText().length() > 500) {
			email_content_alt.setTextColor(Color.RED);
		} else {
			email_content_alt.setTextColor(getResources().getColor(R.color.black_text));
			isCheck = true;
		}
		return isCheck;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			email.setText("");
			email_subject.setText("");
			email_content.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			boolean isCheck = true;
			try {
				// The three checks are not short-circuited, so every label is recoloured even
				// after the first one fails.
				if (!checkEmail()) {
					isCheck = false;
				}
				if (!checkSubject()) {
					isCheck = false;
				}
				if (!checkContent()) {
					isCheck = false;
				}
				if (isCheck) {
					Result result;
					ParsedResult parsedResult;
					BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
					String contents = "MAILTO:" + email.getText().toString();
					boolean hasSubject = email_subject.getText() != null && email_subject.getText().length() > 0;
					if (hasSubject) {
						contents += "?subject=" + URLEncoder.encode(email_subject.getText().toString(), "UTF-8").replace("+", "%20");
					}
					if (email_content.getText() != null && email_content.getText().length() > 0) {
						// the body opens the query part when no subject precedes it
						contents += (hasSubject ? "&body=" : "?body=") + URLEncoder.encode(email_content.getText().toString(), "UTF-8").replace("+", "%20");
					}
					if (contents != null && contents.length() > 0 && barcodeFormat != null) {
						result = new Result(contents, null, null, barcodeFormat);
						// ResultParser：反向解析
						parsedResult = ResultParser.parseResult(result);
						if (parsedResult != null) {
							// The parser's type name is stored with the Code, together with the
							// "create" tag and the current time.
							Code code = new Code(result, parsedResult.getType().toString(), "create", new Date());
							// 保存到数据库
							CodeDataBase codeDataBase = new CodeDataBase();
							// The Code gets a database id only when the save-created setting is
							// on; otherwise it is shown without being saved.
							if (Config.getSaveCreate(getActivity())) {
								code.setId(codeDataBase.addCode(getActivity(), code));
							}
							
							//显示二维码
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
				// Any exception, for example an encoding failure from URLEncoder, ends in the
				// generic create_fail toast and does not propagate.
				ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void init() {
		// Prefill needs initCode to have been called before the view was created; the cast expects
		// the stored Code to parse as an email result.
		if (isPrepare && code != null) {
			EmailAddressParsedResult emailAddressResult = (EmailAddressParsedResult) ResultParser.parseResult(code.getResult());
			if (emailAddressResult != null) {
				String emailaddress = "";
				// Addresses are joined with ';' and null or empty entries are skipped: tos {a@x,
				// "", b@y} gives "a@x;b@y".
				if (emailAddressResult.getTos() != null && emailAddressResult.getTos().length > 0) {
					for (int i = 0; i < emailAddressResult.getTos().length; i++) {
						if (i == 0) {
							emailaddress += emailAddressResult.getTos()[i] != null && emailAddressResult.getTos()[i].length() > 0 ? emailAddressResult.getTos()[i] : "";
						} else {
							emailaddress += emailAddressResult.getTos()[i] != null && emailAddressResult.getTos()[i].length() > 0 ? ";" + emailAddressResult.getTos()[i] : "";
						}
					}
				}
				// Each field is set only for a non-empty part, and each setText fires that field's
				// watcher, so the labels are checked at once.
				if (emailaddress != null && emailaddress.length() > 0) {
					email.setText(emailaddress);
				}
				if (emailAddressResult.getSubject() != null && emailAddressResult.getSubject().length() > 0) {
					email_subject.setText(emailAddressResult.getSubject());
				}
				if (emailAddressResult.getBody() != null && emailAddressResult.getBody().length() > 0) {
					email_content.setText(emailAddressResult.getBody());
				}
			}
		}
	}
}
