/*
 * Lets the user build an email QR code from a required address and an optional subject and body.
 * Each field is checked again on every text change and whenever it loses focus, and shows an error
 * mark when the check fails. initData fills the fields once from a scanned code's parsed email
 * data. create runs all three checks, and only when every one passes does it build a MAILTO string
 * and pass it to the shared code handler as a QR_CODE result; otherwise a short toast reports the
 * failure.
 */
package com.zalmetia.fragment.create;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.zalmetia.R;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.EditView;
import com.zalmetia.view.extend.ToastDialog;

public class CreateEmailFragment extends CreateFragment {

	private EditView email;
	private EditLargeView subject;
	private EditLargeView body;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_email, container, false);

		expressAd = rootView.findViewById(R.id.fragment_email_express_ad);

		scroll = rootView.findViewById(R.id.fragment_email_scroll);

		email = rootView.findViewById(R.id.fragment_email);
		email.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkEmail();
				}
			}

		});
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				checkEmail();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		subject = rootView.findViewById(R.id.fragment_email_subject);
		subject.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkSubject();
				}
			}

		});
		subject.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				checkSubject();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		body = rootView.findViewById(R.id.fragment_email_body);
		body.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					checkBody();
				}
			}

		});
		body.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				checkBody();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});

		return rootView;
	}

	@Override
	protected void initData() {
		if(code != null) {
			// parseResult returns null when the scanned text is not in an email format, so in that
			// case no field is filled.
			EmailAddressParsedResult result = (EmailAddressParsedResult) EmailAddressParsedResult.parseResult(code.result);
			if(result != null) {
				if(result.getTos() != null && result.getTos().length > 0) {
					StringBuilder sb = new StringBuilder();
					// Recipients are joined with ";" and blank entries are skipped, so tos ["a@x",
					// "b@y"] fills the address field with "a@x;b@y".
					for(int i = 0; i < result.getTos().length; i++) {
						if(!Validation.isBlank(result.getTos()[i])) {
							if(i > 0) {
								sb.append(";");
							}
							sb.append(result.getTos()[i]);
						}
					}
					email.setText(sb.toString());
				}
				subject.setText(result.getSubject());
				body.setText(result.getBody());
			}
			// Setting code to null means the fields are filled only once, so a later initData call
			// does not overwrite what the user has typed.
			code = null;
		}
	}

	private boolean checkEmail() {
		CharSequence value = email.getText();
		// The address is required: blank text, or text longer than 100 characters, fails.
		if(Validation.isBlank(value) || value.length() > 100) {
			email.setError(true);
			return false;
		}

		email.setError(false);
		return true;
	}

	private boolean checkSubject() {
		CharSequence value = subject.getText();
		// The subject is optional, so empty text passes; any other text fails if it is blank or
		// longer than 500 characters.
		if(!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
			subject.setError(true);
			return false;
		}

		subject.setError(false);
		return true;
	}

	private boolean checkBody() {
		CharSequence value = body.getText();
		// The body follows the same rule as the subject: empty passes, and blank or over 500
		// characters fails.
		if(!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
			body.setError(true);
			return false;
		}

		body.setError(false);
		return true;
	}

	@Override
	public void reset() {
		// Does nothing while the fragment is not attached to an activity.
		if(isAdded()) {
			email.setText("");
			subject.setText("");
			body.setText("");
		}
	}

	@Override
	public void create() {
		if(isAdded()) {
			// Every check runs, with no short-circuit, so each invalid field gets its error mark
			// in the same pass.
			boolean checked = checkEmail();
			if(!checkSubject()) {
				checked = false;
			}
			if(!checkBody()) {
				checked = false;
			}
			if(checked) {
				StringBuilder sb = new StringBuilder();
				sb.append("MAILTO:");
				sb.append(email.getText());
				CharSequence value = subject.getText();
				// Subject and body are URL-encoded; body uses "&" after a subject and "?"
				// otherwise, e.g. "MAILTO:a@x?body=hi" when subject is blank.
				if(!Validation.isBlank(value)) {
					sb.append("?subject=");
					sb.append(Uri.encode(value.toString()));
				}
				value = body.getText();
				if(!Validation.isBlank(value)) {
					sb.append(Validation.isBlank(subject.getText()) ? "?body=" : "&body=");
					sb.append(Uri.encode(value.toString()));
				}
				// An email code carries no extra data, so the last argument is null.
				codeHandler.showImageAtFirst(getActivity(), new Result(sb.toString(), BarcodeFormat.QR_CODE), DecodeMethodType.Create.name(), null);
			} else {
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
			}
		}
	}

}
