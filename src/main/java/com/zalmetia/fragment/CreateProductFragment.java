/*
 * Builds a product barcode from a typed product number, choosing EAN-8, UPC-A or EAN-13 by its
 * length. The field is revalidated on every text and focus change, and its label turns red unless
 * the length is 8, 12 or 13. create() runs the same check, picks the format, parses the text with
 * ZXing for the code type, saves the code if the setting allows, and opens ImageActivity. init()
 * refills the field from a loaded code, whose parsed type depends on its barcode format.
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
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;

public class CreateProductFragment extends CreateFragment {

	private CodeHandler codeHandler = new CodeHandler();

	private EditText product;
	private TextView product_alt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_product, container, false);
		product_alt = (TextView) view.findViewById(R.id.product_alt);
		product = (EditText) view.findViewById(R.id.product);
		// Running the check on focus change as well as on typing keeps the label color current.
		product.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkProduct();
			}
		});
		product.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkProduct();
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
	 * Only the length is checked, not the digits or the check digit: 8, 12 or 13 characters pass,
	 * while 10 fails.
	 */
	private boolean checkProduct() {
		boolean flag = false;
		if (product.getText() != null && (product.getText().length() == 8 || product.getText().length() == 12 || product.getText().length() == 13)) {
			flag = true;
			product_alt.setTextColor(getResources().getColor(R.color.black_text));
		} else {
			product_alt.setTextColor(Color.RED);
		}
		return flag;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			// Clearing the field fires the watcher, so the label turns red.
			product.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			try {
				if (checkProduct()) {
					// The format follows the length: 8 gives EAN_8, 12 gives UPC_A, 13 gives
					// EAN_13. Since checkProduct has passed, exactly one branch matches.
					BarcodeFormat format = null;
					if (product.getText().length() == 8) {
						format = BarcodeFormat.EAN_8;
					} else if (product.getText().length() == 12) {
						format = BarcodeFormat.UPC_A;
					} else if (product.getText().length() == 13) {
						format = BarcodeFormat.EAN_13;
					}
					String contents = product.getText().toString();

					if (contents != null && contents.length() > 0 && format != null) {
						Result result = new Result(contents, null, null, format);

						// The parser decides the result type from the text and format, and its
						// name is stored as the Code's type.
						ParsedResult rt = ResultParser.parseResult(result);
						if (rt != null) {
							Code code = new Code(result, rt.getType().toString(), "create", new Date());

							CodeDataBase data = new CodeDataBase();
							// The code is saved only when the setting is on, and then it takes the
							// id returned by the insert.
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
				// RSS_EXPANDED codes parse to ExpandedProductParsedResult and other formats to
				// ProductParsedResult, so the cast must match the format; either way only the
				// product ID fills the field.
				if (code.getResult().getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED) {
					ExpandedProductParsedResult pr = (ExpandedProductParsedResult) ResultParser.parseResult(code.getResult());
					if (pr != null) {
						product.setText(pr.getProductID());
					}
				} else {
					ProductParsedResult pr = (ProductParsedResult) ResultParser.parseResult(code.getResult());
					if (pr != null) {
						product.setText(pr.getProductID());
					}
				}
			}
		}
	}

}
