/*
 * Lets the user enter content for one of seven one-dimensional barcode formats chosen from a
 * spinner and, when the content is valid for that format, builds a ZXing Result and passes it to
 * codeHandler to render. Validation runs on every keystroke and on every spinner change through
 * checkContent, which rewords and recolours the tip above the input. The spinner position is the
 * only link between the list labels, the preset selection, checkContent and create, so all four
 * must keep the same index order. A scanned code held in the inherited code field pre-fills the
 * form once and is then cleared.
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
 * CreateBarcodeFragment.java
 * 条形码生成
 */
public class CreateBarcodeFragment extends CreateFragment {

	/**
	 * Tip above the input; its text states the rule for the selected format and turns red while
	 * the content is invalid.
	 */
	private TextView contentTip;
	private EditText content;
	private Spinner type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_barcode, container, false);
		contentTip = (TextView) view.findViewById(R.id.fragment_barcode_content_tip);
		content = (EditText) view.findViewById(R.id.fragment_barcode_content);
		// The watcher is attached before type is assigned below, and checkContent reads type, so
		// the text must not change before the spinner has been looked up.
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkContent();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		type = (Spinner) view.findViewById(R.id.fragment_barcode_type);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		content.setLines(4);
		// Label order fixes positions 0 to 6, which checkContent and create map back to formats by
		// number; inserting or reordering a label means updating both chains and the preset
		// mapping below.
		List<String> typeList = new ArrayList<String>();
		typeList.add("EAN-13 条形码");
		typeList.add("EAN-8 条形码");
		typeList.add("UPC-A 条形码");
		typeList.add("UPC-E 条形码");
		typeList.add("Code 128 条形码");
		typeList.add("Code 93 条形码");
		typeList.add("Code 39 条形码");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, typeList);
		adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
		type.setAdapter(adapter);
		// Without a scanned code the form starts on EAN-13; an EAN-13 code, or any format not in
		// the list, also falls back to position 0.
		if (code == null) {
			type.setSelection(0);
		} else {
			Result result = code.result;
			BarcodeFormat format = result.getBarcodeFormat();
			if (format == BarcodeFormat.EAN_8) {
				type.setSelection(1);
			} else if (format == BarcodeFormat.UPC_A) {
				type.setSelection(2);
			} else if (format == BarcodeFormat.UPC_E) {
				type.setSelection(3);
			} else if (format == BarcodeFormat.CODE_128) {
				type.setSelection(4);
			} else if (format == BarcodeFormat.CODE_93) {
				type.setSelection(5);
			} else if (format == BarcodeFormat.CODE_39) {
				type.setSelection(6);
			} else {
				type.setSelection(0);
			}
			// Set after the selection so that the watcher validates the text against the matching
			// format.
			content.setText(result.getText());
			// Clearing the shared code stops a later view re-creation from pre-filling the same
			// content again.
			code = null;
		}
		type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions 4 to 6 (Code 128, 93 and 39) accept any text; positions 0 to 3 (EAN
				// and UPC) get the numeric keyboard.
				if(position>3) {
					content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				} else {
					content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
				content.setLines(4);
				// Rechecks the existing text, because switching format changes which rule applies
				// to it.
				checkContent();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * Returns true only when the content fits the selected format, and updates the tip text and
	 * colour as a side effect. For example, "590123412345" under EAN-13 fails the 13-digit length
	 * test and turns the tip red, while the same 12 digits under UPC-A pass the length test and go
	 * on to Validation.isCheckCode.
	 */
	private boolean checkContent() {
		boolean check = false;
		CharSequence text = content.getText();
		if (type.getSelectedItemPosition() == 0) {
			// Blank, wrong-length or non-digit content fails before the check digit is tested, so
			// isCheckCode here only ever receives 13 digits.
			if (Validation.isBlank(text) || text.length() != 13 || !Validation.isNumber(text)) {
				contentTip.setText(MainApplication.getResString(R.string.ean13_content_tip));
				contentTip.setTextColor(Color.RED);
			} else if(Validation.isCheckCode(text.toString())) {
				contentTip.setText(MainApplication.getResString(R.string.ean13_content_tip));
				contentTip.setTextColor(MainApplication.getResColor(R.color.text_black));
				check = true;
			} else {
				// Content that is well formed but fails the check digit gets its own message
				// instead of the format tip.
				contentTip.setText(MainApplication.getResString(R.string.barcode_check_code_error));
				contentTip.setTextColor(Color.RED);
			}
		} else if(type.getSelectedItemPosition() == 1) {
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
		} else if(type.getSelectedItemPosition() == 2) {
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
		} else if(type.getSelectedItemPosition() == 3) {
			// UPC-E needs 8 digits that start with 0, and it uses its own routine,
			// isUPCECheckCode, instead of isCheckCode.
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
					// An 8-digit value that does not start with 0 shows the general UPC-E tip in
					// red rather than the check-code error.
					contentTip.setText(MainApplication.getResString(R.string.upce_content_tip));
					contentTip.setTextColor(Color.RED);
				}
			}
		} else {
			// Positions 4 to 6 accept any non-blank text of at most 500 characters.
			contentTip.setText(MainApplication.getResString(R.string.code_barcode_tip));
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
		// The fragment may not be attached when reset or create is called, and the guard then
		// skips touching its views.
		if (isAdded()) {
			content.setText("");
		}
	}

	@Override
	public void create() {
		if (isAdded()) {
			// Revalidates at creation time rather than relying on the last keystroke, so the tip
			// matches what is being submitted.
			if (checkContent()) {
				BarcodeFormat format = null;
				if (type.getSelectedItemPosition() == 0) {
					format = BarcodeFormat.EAN_13;
				} else if(type.getSelectedItemPosition() == 1) {
					format = BarcodeFormat.EAN_8;
				} else if(type.getSelectedItemPosition() == 2) {
					format = BarcodeFormat.UPC_A;
				} else if(type.getSelectedItemPosition() == 3) {
					format = BarcodeFormat.UPC_E;
				} else if(type.getSelectedItemPosition() == 4) {
					format = BarcodeFormat.CODE_128;
				} else if(type.getSelectedItemPosition() == 5) {
					format = BarcodeFormat.CODE_93;
				} else if(type.getSelectedItemPosition() == 6) {
					format = BarcodeFormat.CODE_39;
				}
				if (format != null) {
					// The Result carries only the text and the format, with no raw bytes or result
					// points; the Create method name tags it for codeHandler.
					Result rawResult = new Result(content.getText().toString(), null, null, format);
					codeHandler.showImageAtFirst(getActivity(), rawResult, DecodeMethodType.Create.name(), null);
				} else {
					// A position outside 0 to 6 leaves format null and falls through to the same
					// failure toast as invalid content.
					ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
			}
		}
	}

}
