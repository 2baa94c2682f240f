/*
 * Builds a CODE_128 barcode for an EMS tracking number entered in a single field, which is checked
 * again on each text change. initData takes the maximum length from the operator's scanning
 * setting and uses it for both the input limit and the hint, then fills the field once from any
 * scanned code. create accepts only a non-blank value that passes the EMS check. It wraps that
 * value in an Express object marked as express and passes both the barcode text and the object's
 * JSON to the code handler.
 */
package com.zalmetia.fragment.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ToastDialog;

public class CreateEmsFragment extends CreateFragment {

	private EditLargeView barcode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_ems, container, false);

		expressAd = rootView.findViewById(R.id.fragment_ems_express_ad);

		scroll = rootView.findViewById(R.id.fragment_ems_scroll);

		barcode = rootView.findViewById(R.id.fragment_ems_barcode);
		barcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkBarcode();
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
		int maxLength = OperatorInfo.getInstance().getScanningSetting().EmsMaxLength;
		barcode.setMaxLength(maxLength);
		// The hint's format string receives the same maximum length that limits the input.
		barcode.setHint(String.format(MainApplication.getResString(R.string.ems_barcode_hint), maxLength));

		if(code != null) {
			barcode.setText(code.result.getText());
			// Setting code to null means the scanned value is applied only once.
			code = null;
		}
	}

	private boolean checkBarcode() {
		CharSequence value = barcode.getText();
		// Blank text fails before the EMS format check runs.
		if(Validation.isBlank(value) || !Validation.isEms(value)) {
			barcode.setError(true);
			return false;
		}

		barcode.setError(false);
		return true;
	}

	@Override
	public void reset() {
		if(isAdded()) {
			barcode.setText("");
		}
	}

	@Override
	public void create() {
		if(isAdded()) {
			if(checkBarcode()) {
				Express express = new Express();
				express.Barcode = barcode.getText().toString();
				express.isExpress = true;
				// The JSON of the Express object is passed along with the plain barcode text as
				// the result's extra data.
				codeHandler.showImageAtFirst(getActivity(), new Result(express.Barcode, BarcodeFormat.CODE_128), DecodeMethodType.Create.name(), JsonManager.toJson(express));
			} else {
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
			}
		}
	}

}
