/*
 * Lets the user enter content for any of thirteen code types (two-dimensional codes plus the EAN,
 * UPC, Code, Codabar and ITF barcodes) chosen from a spinner, and passes a ZXing Result to
 * codeHandler once checkContent accepts it. checkContent runs on every keystroke and spinner
 * change, rewording and recolouring the tip. Spinner positions tie the label list, the preset
 * mapping, checkContent and create together, so their index order must stay in step. A scanned
 * code in the inherited code field pre-fills the form once and is then cleared.
 */
package com.zalmetia.fragment.create;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
 * CreateOtherFragment.java
 * 其他条形码生成
 */
public class CreateOtherFragment extends CreateFragment {

	private TextView contentTip;
	private EditText content;
	private Spinner type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_other, container, false);
		contentTip = (TextView) view.findViewById(R.id.fragment_code_content_tip);
		content = (EditText) view.findViewById(R.id.fragment_code_content);
		// As in the barcode form, the watcher is attached before type is assigned, so the text
		// must not change before the spinner lookup further down.
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkContent();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		type = (Spinner) view.findViewById(R.id.fragment_code_type);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Positions: 0 to 3 are two-dimensional codes, 4 to 10 repeat the barcode form's seven
		// formats shifted by four, 11 is Codabar and 12 is ITF; checkContent and create depend on
		// exactly these numbers.
		List<String> typeList = new ArrayList<String>();
		typeList.add("二维码");
		typeList.add("Data Matrix");
		typeList.add("PDF 417");
		typeList.add("Aztec");
		typeList.add("EAN-13 条形码");
		typeList.add("EAN-8 条形码");
		typeList.add("UPC-A 条形码");
		typeList.add("UPC-E 条形码");
		typeList.add("Code 128 条形码");
		typeList.add("Code 93 条形码");
		typeList.add("Code 39 条形码");
		typeList.add("Codabar");
		typeList.add("ITF");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, typeList);
		adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
		type.setAdapter(adapter);
		// With no scanned code, or a QR code or unlisted format, the selection is position 0.
		if (code == null) {
			type.setSelection(0);
		} else {
			Result result = code.result;
			BarcodeFormat format = result.getBarcodeFormat();
			if (format == BarcodeFormat.DATA_MATRIX) {
				type.setSelection(1);
			} else if (format == BarcodeFormat.PDF_417) {
				type.setSelection(2);
			} else if (format == BarcodeFormat.AZTEC) {
				type.setSelection(3);
			} else if (format == BarcodeFormat.EAN_13) {
				type.setSelection(4);
			} else if (format == BarcodeFormat.EAN_8) {
				type.setSelection(5);
			} else if (format == BarcodeFormat.UPC_A) {
				type.setSelection(6);
			} else if (format == BarcodeFormat.UPC_E) {
				type.setSelection(7);
			} else if (format == BarcodeFormat.CODE_128) {
				type.setSelection(8);
			} else if (format == BarcodeFormat.CODE_93) {
				type.setSelection(9);
			} else if (format == BarcodeFormat.CODE_39) {
				type.setSelection(10);
			} else if (format == BarcodeFormat.CODABAR) {
				type.setSelection(11);
			} else if (format == BarcodeFormat.ITF) {
				type.setSelection(12);
			} else {
				type.setSelection(0);
			}
			content.setText(code.result.getText());
			// Clearing the shared code keeps a re-created view from loading the same content
			// again.
			code = null;
		}
		type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The && binds tighter than ||, so numeric input applies to positions 4 to 7 (EAN
				// and UPC) and to 12 (ITF); everything else gets free text.
				if(position>3&&position<8 || position == 12) {
					content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				} else {
					content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
				// Eight lines here, compared with four in the barcode-only form, leave room for
				// longer two-dimensional content.
				content.setLines(8);
				// Switching format changes the applicable rule, so the current text is rechecked
				// straight away.
				checkContent();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * Returns true only when the content fits the selected type, updating the tip as a side
	 * effect. Positions 4 to 7 apply the same length, digit and check rules as positions 0 to 3 of
	 * the barcode form; position 12 has its own ITF rule; all remaining positions accept free
	 * text.
	 */
	private boolean checkContent() {
		boolean check = false;
		CharSequence text = content.getText();
		if (type.getSelectedItemPosition() == 4) {
			// EAN-13 requires exactly 13 digits before the check digit is tested with isCheckCode.
			if (Validation.isBlank(text) || text.length() != 13 || !Validation.isNumber(text)) {
				contentTip.setText(MainApplication.getResString(R.string.ean13_content_tip));
				contentTip.setTextColor(Color.RED);
			} else if(Validation.isCheckCode(text.toString())) {
				contentTip.setText(MainApplication.getResString(R.string.ean13_content_tip));
				contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
				check = true;
			} else {
				contentTip.setText(MainApplication.getResString(R.string.barcode_check_code_error));
				contentTip.setTextColor(Color.RED);
			}
		} else if(type.getSelectedItemPosition() == 5) {
			if (Validation.isBlank(text) || text.length() != 8 || !Validation.isNumber(text)) {
				contentTip.setText(MainApplication.getResString(R.string.ean8_content_tip));
				contentTip.setTextColor(Color.RED);
			} else if(Validation.isCheckCode(text.toString())) {
				contentTip.setText(MainApplication.getResString(R.string.ean8_content_tip));
				contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
				check = true;
			} else {
				contentTip.setText(MainApplication.getResString(R.string.barcode_check_code_error));
				contentTip.setTextColor(Color.RED);
			}
		} else if(type.getSelectedItemPosition() == 6) {
			if (Validation.isBlank(text) || text.length() != 12 || !Validation.isNumber(text)) {
				contentTip.setText(MainApplication.getResString(R.string.upca_content_tip));
				contentTip.setTextColor(Color.RED);
			} else if(Validation.isCheckCode(text.toString())) {
				contentTip.setText(MainApplication.getResString(R.string.upca_content_tip));
				contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
				check = true;
			} else {
				contentTip.setText(MainApplication.getResString(R.string.barcode_check_code_error));
				contentTip.setTextColor(Color.RED);
			}
		} else if(type.getSelectedItemPosition() == 7) {
			// UPC-E requires 8 digits with a leading 0 before isUPCECheckCode is consulted; other
			// 8-digit values show the UPC-E tip in red.
			if (Validation.isBlank(text) || text.length() != 8 || !Validation.isNumber(text)) {
				contentTip.setText(MainApplication.getResString(R.string.upce_content_tip));
				contentTip.setTextColor(Color.RED);
			} else {
				String result = text.toString();
				if (result.startsWith("0")) {
					if(Validation.isUPCECheckCode(result)) {
						contentTip.setText(MainApplication.getResString(R.string.upce_content_tip));
						contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
						check = true;
					} else {
						contentTip.setText(MainApplication.getResString(R.string.barcode_check_code_error));
						contentTip.setTextColor(Color.RED);
					}
				} else {
					contentTip.setText(MainApplication.getResString(R.string.upce_content_tip));
					contentTip.setTextColor(Color.RED);
				}
			}
		} else if(type.getSelectedItemPosition() == 12) {
			// ITF needs a non-empty run of digits with an even length, so "12345" fails here,
			// while "123456" passes with no check-digit test.
			if (Validation.isBlank(text) || text.length()%2==1 || !Validation.isNumber(text)) {
				contentTip.setText(MainApplication.getResString(R.string.itf_content_tip));
				contentTip.setTextColor(Color.RED);
			} else if(text.length()==14 && !Validation.isCheckCode(text.toString())) {
				contentTip.setText(MainApplication.getResString(R.string.barcode_check_code_error));
				contentTip.setTextColor(Color.RED);
			} else {
				contentTip.setText(MainApplication.getResString(R.string.itf_content_tip));
				contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
				check = true;
			}
		} else {
			// QR code, Data Matrix, PDF 417, Aztec, Code 128, Code 93, Code 39 and Codabar all
			// land here and accept any non-blank text of at most 500 characters.
			contentTip.setText(MainApplication.getResString(R.string.code_content_tip));
			if (Validation.isBlank(text) || text.length() > 500) {
				contentTip.setTextColor(Color.RED);
			} else {
				contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
				check = true;
			}
		}
		return check;
	}
	
	@Override
	public void reset() {
		// Guard skips touching views while the fragment is not attached.
		if (isAdded()) {
			content.setText("");
		}
	}

	@Override
	public void create() {
		if (isAdded()) {
			// Revalidates at creation time, so the tip and the decision reflect the submitted
			// text.
			if (checkContent()) {
				BarcodeFormat format = null;
				if (type.getSelectedItemPosition() == 0) {
					format = BarcodeFormat.QR_CODE;
				} else if (type.getSelectedItemPosition() == 1) {
					format = BarcodeFormat.DATA_MATRIX;
				} else if(type.getSelectedItemPosition() == 2) {
					format = BarcodeFormat.PDF_417;
				} else if (type.getSelectedItemPosition() == 3) {
					format = BarcodeFormat.AZTEC;
				} else if (type.getSelectedItemPosition() == 4) {
					format = BarcodeFormat.EAN_13;
				} else if(type.getSelectedItemPosition() == 5) {
					format = BarcodeFormat.EAN_8;
				} else if(type.getSelectedItemPosition() == 6) {
					format = BarcodeFormat.UPC_A;
				} else if (type.getSelectedItemPosition() == 7) {
					format = BarcodeFormat.UPC_E;
				} else if (type.getSelectedItemPosition() == 8) {
					format = BarcodeFormat.CODE_128;
				} else if(type.getSelectedItemPosition() == 9) {
					format = BarcodeFormat.CODE_93;
				} else if(type.getSelectedItemPosition() == 10) {
					format = BarcodeFormat.CODE_39;
				} else if(type.getSelectedItemPosition() == 11) {
					format = BarcodeFormat.CODABAR;
				} else if(type.getSelectedItemPosition() == 12) {
					format = BarcodeFormat.ITF;
				}
				if (format != null) {
					// Only the text and format go into the Result; there are no raw bytes or
					// result points, and the Create method name tags it for codeHandler.
					Result rawResult = new Result(content.getText().toString(), null, null, format);
					codeHandler.showImageAtFirst(getActivity(), rawResult, DecodeMethodType.Create.name(), null);
				} else {
					// Reached only for a position with no mapped format, sharing the failure toast
					// used for invalid content.
					ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
			}
		}
	}

}
