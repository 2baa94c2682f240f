/*
 * Builds a telephone-number QR code from one validated field, which can be typed or picked from
 * contacts. The import button starts a contact picker with request code IMPORT_CODE.
 * onActivityResult then looks up that contact's first phone row and writes it into the field,
 * which fires the same text watcher as typing. create rechecks the field, wraps it as a TEL
 * string, parses it with ZXing, saves it only when the save-created setting is on, and opens
 * ImageActivity. init prefills the field from the inherited code.
 */
package com.zalmetia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TelParsedResult;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;

public class CreateTelFragment extends CreateFragment {

	/**
	 * Request code that onActivityResult matches to know that a result came from the contact
	 * picker.
	 */
	private static final int IMPORT_CODE = 1;

	private CodeHandler codeHandler = new CodeHandler();

	private Button tel_import;
	private TextView tel_alt;
	private EditText tel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_tel, container, false);
		tel_import = (Button) view.findViewById(R.id.tel_import);
		tel_import.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A failure to start the picker, such as no app handling ACTION_PICK on contacts,
				// is reported with the card_permission toast.
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, IMPORT_CODE);
				} catch (Exception e) {
					ToastDialog.show(
							getActivity(),
							getResources().getString(R.string.card_permission),
							Toast.LENGTH_LONG);
				}
			}
		});
		tel_alt = (TextView) view.findViewById(R.id.tel_alt);
		tel = (EditText) view.findViewById(R.id.tel);
		// Focus changes and every edit rerun checkTel, including text set by the contact import or
		// by init.
		tel.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkTel();
			}
		});
		tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkTel();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set only once the views are bound; reset, create, onActivityResult and init touch the
		// field only when it is true.
		isPrepare = true;
		init();
		return view;
	}

	/**
	 * Returns true only for 1 to 20 characters that Validation.isPhone accepts. Length errors show
	 * need_alt20 in red and format errors show illegal_format in red. Success puts need_alt20 back
	 * in black.
	 */
	private boolean checkTel() {
		boolean check = false;
		if (null == tel.getText() || tel.getText().length() <= 0
				|| tel.getText().length() > 20) {
			tel_alt.setTextColor(Color.RED);
			tel_alt.setText(getResources().getString(R.string.need_alt20));
		} else {
			if (!Validation.isPhone(tel.getText().toString())) {
				tel_alt.setTextColor(Color.RED);
				tel_alt.setText(getResources().getString(R.string.illegal_format));
			} else {
				tel_alt.setTextColor(getResources().getColor(R.color.black_text));
				tel_alt.setText(getResources().getString(R.string.need_alt20));
				check = true;
			}
		}
		return check;
	}

	@Override
	public void reset() {
		if (isPrepare) {
			tel.setText("");
		}
	}

	@Override
	public void create() {
		if (isPrepare) {
			try {
				if (checkTel()) {
					BarcodeFormat format = BarcodeFormat.QR_CODE;
					// For example, input 5551234 gives "TEL:5551234".
					String str = "TEL:" + tel.getText().toString();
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
							// The returned id is stored only when the setting is on; ImageActivity
							// is opened either way.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isPrepare) {
			// Cancelled picks and other request codes skip straight to the super call.
			if (requestCode == IMPORT_CODE && resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri contactData = data.getData();
					if (contactData != null) {
						try {
							// The picked contact URI resolves to a row whose "_id" column is the
							// contact id used to find its phone rows.
							Cursor c = getActivity().managedQuery(contactData, null,
									null, null, null);
							if (c != null) {
								c.moveToFirst();
								int contactId = c.getInt(c .getColumnIndex("_id"));
								// Phone rows are filtered by CONTACT_ID equal to that id. When
								// there are several, only the first is used, and a contact with
								// none leaves the field unchanged.
								Cursor phone = getActivity().getContentResolver() .query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null, ContactsContract
										.CommonDataKinds.Phone.CONTACT_ID+ " = " + contactId, null, null);
								if (phone != null && phone.getCount() > 0) {
									phone.moveToFirst();
									// "data1" is the column that holds the number in phone rows;
									// setting it fires checkTel.
									tel.setText(phone .getString( phone.getColumnIndex ("data1")));
									phone.close();
								}
							} else {
								ToastDialog.show(getActivity(), getResources()
										.getString(R.string.card_permission),
										Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							ToastDialog.show(getActivity(), getResources()
									.getString(R.string.card_permission),
									Toast.LENGTH_LONG);
						}
					} else {
						ToastDialog.show(getActivity(), getResources().getString(
								R.string.card_permission), Toast.LENGTH_LONG);
					}
				}
			}
		}
		// Runs for every result, whether this method handled it or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void init() {
		if (isPrepare && code != null) {
			// Only a non-empty number from the parsed code replaces the field's text.
			TelParsedResult result = (TelParsedResult) ResultParser
					.parseResult(code.getResult());
			if (result != null) {
				if (result.getNumber() != null && result.getNumber().length() > 0) {
					tel.setText(result.getNumber());
				}
			}
		}
	}

}
