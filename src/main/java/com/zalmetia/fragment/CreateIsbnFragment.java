/*
 * Builds an EAN-13 barcode from a typed ISBN. The input is revalidated on every text and focus
 * change, and its label turns red unless exactly 13 characters are entered. create() runs the same
 * check, parses the text with ZXing to get the code type, saves the code if the setting allows,
 * and opens ImageActivity with it. init() refills the field from a code that was loaded earlier.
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
import com.google.zxing.client.result.ISBNParsedResult;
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

public class CreateIsbnFragment extends CreateFragment {

	private CodeHandler codeHandler = new CodeHandler();

	private EditText isbn;
	private TextView isbn_alt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_isbn, container, false);
		isbn_alt = (TextView) view.findViewById(R.id.isbn_alt);
		isbn = (EditText) view.findViewById(R.id.isbn);
		// Running the check on focus change as well as on typing keeps the label color current
		// even before the user edits.
		isbn.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkIsbn();
			}
		});
		isbn.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkIsbn();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		isPrepare = true;
		init();
		return view;
	}

	/**
	 * Only the character count is checked: any 13 characters pass, while 12 or 14 fail.
	 */
	private boolean checkIsbn() {
		boolean flag = false;
		if (isbn.getText() != null && isbn.getText().length() == 13) {
			flag = true;
			isbn_alt.setTextColor(getResources().getColor(R.color.black_text));
		} else {
			isbn_alt.setTextColor(Color.RED);
		}
		return flag;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			// Clearing the field fires the watcher, so the label turns red.
			isbn.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			try {
				if (checkIsbn()) {
					// An ISBN is always encoded as EAN-13 here.
					BarcodeFormat format = BarcodeFormat.EAN_13;
					String contents = isbn.getText().toString();

					if (contents != null && contents.length() > 0 && format != null) {
						Result result = new Result(contents, null, null, format);

						// The parser decides the result type from the text and format, and its
						// name is stored as the Code's type.
						ParsedResult rt = ResultParser.parseResult(result);
						if (rt != null) {
							Code code = new Code(result, rt.getType().toString(), "create", new Date());

							CodeDataBase data = new CodeDataBase();
							// The code is saved only when the setting is on, and then it takes the
							// id returned by the insert; no detail row is written.
							if (Config.getSaveCreate(getActivity())) {
								code.setId(data.addCode(getActivity(), code));
							}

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
				ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void init() {
		if (isPrepare) {
			if (code != null) {
				// The cast requires that the loaded code parses to an ISBN result; only the ISBN
				// text is put back into the field.
				ISBNParsedResult pr = (ISBNParsedResult) ResultParser.parseResult(code.getResult());
				if (pr != null) {
					isbn.setText(pr.getISBN());
				}
			}
		}
	}

}
