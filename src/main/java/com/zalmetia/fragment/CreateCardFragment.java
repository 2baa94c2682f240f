/*
 * Builds a contact card QR code from seven form fields: name, phone, email, address, organization,
 * website and note. onCreateView binds each field to a check method that runs on every focus
 * change and keystroke and colors the field's label red or black. create reruns all checks, joins
 * the non-empty fields into a MECARD string, parses it with ZXing, optionally stores it through
 * CodeDataBase and opens ImageActivity. Fields can be prefilled from a picked phone contact in
 * onActivityResult or from the inherited code in init, and the inherited isPrepare flag, set only
 * once the views exist, gates all of these.
 */
package com.zalmetia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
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
import com.google.zxing.client.result.AddressBookParsedResult;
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

import java.util.Date;

/**
 * 电子名片生成
 */
public class CreateCardFragment extends CreateFragment {
	/**
	 * Request code for the contact picker; onActivityResult only imports when the returning
	 * request carries this value.
	 */
	private static final int IMPORT_CODE = 1;
	
	private Button card_import;
	/**
	 * Each *_alt TextView is the label of the EditText after it; its check method turns it red on
	 * failure and black_text on success, and for phone, email and URL also swaps its text between
	 * the length hint and illegal_format.
	 */
	private TextView card_name_alt;
	private EditText card_name;
	private TextView card_tel_alt;
	private EditText card_tel;
	private TextView card_email_alt;
	private EditText card_email;
	private TextView card_address_alt;
	private EditText card_address;
	private TextView card_org_alt;
	private EditText card_org;
	private TextView card_url_alt;
	private EditText card_url;
	private TextView card_note_alt;
	private EditText card_note;
	/**
	 * Turns a Code into the Bundle that create passes to ImageActivity.
	 */
	private CodeHandler codeHandler = new CodeHandler();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.create_card, container, false);
		card_import = (Button) parent.findViewById(R.id.card_import);
		card_import.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the system contact list; the chosen contact's URI comes back through
					// onActivityResult with IMPORT_CODE.
					startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), IMPORT_CODE);
				} catch (Exception e) {
					// Any failure to launch the picker, such as no activity handling ACTION_PICK,
					// is reported with the card_permission message instead of crashing.
					ToastDialog.show(getActivity(), getResources().getString(R.string.card_permission), Toast.LENGTH_LONG);
				}
			}
		});
		card_name_alt = (TextView) parent.findViewById(R.id.card_name_alt);
		card_name = (EditText) parent.findViewById(R.id.card_name);
		// Each field is checked both on focus change and on every text change, so its label
		// reflects the current text while typing and when leaving the field; programmatic setText
		// calls from reset, init and import trigger the same checks.
		card_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkName();
			}
		});
		card_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkName();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		card_tel_alt = (TextView) parent.findViewById(R.id.card_tel_alt);
		card_tel = (EditText) parent.findViewById(R.id.card_tel);
		card_tel.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkTel();
			}
		});
		card_tel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkTel();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		card_email_alt = (TextView) parent.findViewById(R.id.card_email_alt);
		card_email = (EditText) parent.findViewById(R.id.card_email);
		card_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkEmail();
			}
		});
		card_email.addTextChangedListener(new TextWatcher() {
			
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
		card_address_alt = (TextView) parent.findViewById(R.id.card_address_alt);
		card_address = (EditText) parent.findViewById(R.id.card_address);
		card_address.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkAddress();
			}
		});
		card_address.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkAddress();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		card_org_alt = (TextView) parent.findViewById(R.id.card_org_alt);
		card_org = (EditText) parent.findViewById(R.id.card_org);
		card_org.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkOrg();
			}
		});
		card_org.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkOrg();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		card_url_alt = (TextView) parent.findViewById(R.id.card_url_alt);
		card_url = (EditText) parent.findViewById(R.id.card_url);
		card_url.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkUrl();
			}
		});
		card_url.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkUrl();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		card_note_alt = (TextView) parent.findViewById(R.id.card_note_alt);
		card_note = (EditText) parent.findViewById(R.id.card_note);
		card_note.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkNote();
			}
		});
		card_note.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkNote();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Set only after every view reference is assigned, because reset, create, init and
		// onActivityResult touch these views only when isPrepare is true.
		isPrepare = true;
		// Prefills the form from the inherited code, if any; the setText calls inside fire the
		// listeners attached above.
		init();
    	return parent;
    }
	
	// 名称字符检查
	private boolean checkName() {
		boolean isCheck = true;
		if(card_name.getText() == null || card_name.getText().length() <= 0 || card_name.getText().length() > 20) {
			isCheck = false;
			card_name_alt.setTextColor(Color.RED);
		} else {
			card_name_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return isCheck;
	}
	
	// 电话字符检查
	private boolean checkTel() {
		boolean isCheck = true;
		if(card_tel.getText() == null || card_tel.getText().length() <= 0 || card_tel.getText().length() > 20) {
			isCheck = false;
			card_tel_alt.setTextColor(Color.RED);
			card_tel_alt.setText(getResources().getString(R.string.need_alt20));
		} else {
			if(!Validation.isPhone(card_tel.getText().toString())) {
				isCheck = false;
				card_tel_alt.setTextColor(Color.RED);
				card_tel_alt.setText(getResources().getString(R.string.illegal_format));
			} else {
				card_tel_alt.setTextColor(getResources().getColor(R.color.black_text));
				card_tel_alt.setText(getResources().getString(R.string.need_alt20));
			}
		}
		return isCheck;
	}
	
	// 邮箱字符检查
	private boolean checkEmail() {
		boolean isCheck = true;
		if(card_email.getText() != null && card_email.getText().length() > 50) {
			isCheck = false;
			card_email_alt.setTextColor(Color.RED);
			card_email_alt.setText(getResources().getString(R.string.alt50));
		} else if(card_email.getText() != null && card_email.getText().length() > 0 && !Validation.isEmail(card_email.getText().toString())) {
			isCheck = false;
			card_email_alt.setTextColor(Color.RED);
			card_email_alt.setText(getResources().getString(R.string.illegal_format));
		} else {
			card_email_alt.setTextColor(getResources().getColor(R.color.black_text));
			card_email_alt.setText(getResources().getString(R.string.alt50));
		}
		return isCheck;
	}
	
	// 地址字符检查
	private boolean checkAddress() {
		boolean isCheck = true;
		if(card_address.getText() != null && card_address.getText().length() > 100) {
			isCheck = false;
			card_address_alt.setTextColor(Color.RED);
		} else {
			card_address_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return isCheck;
	}
	
	// 公司字符检查
	private boolean checkOrg() {
		boolean isCheck = true;
		if(card_org.getText() != null && card_org.getText().length() > 100) {
			isCheck = false;
			card_org_alt.setTextColor(Color.RED);
		} else {
			card_org_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return isCheck;
	}
	
	// 网址字符检查
	private boolean checkUrl() {
		boolean isCheck = true;
		if(card_url.getText() != null && card_url.getText().length() > 100) {
			isCheck = false;
			card_url_alt.setTextColor(Color.RED);
			card_url_alt.setText(getResources().getString(R.string.alt100));
		} else if(card_url.getText() != null && card_url.getText().length() > 0 && !Validation.isUrl(card_url.getText().toString())) {
			isCheck = false;
			card_url_alt.setTextColor(Color.RED);
			card_url_alt.setText(getResources().getString(R.string.illegal_format));
		} else {
			card_url_alt.setTextColor(getResources().getColor(R.color.black_text));
			card_url_alt.setText(getResources().getString(R.string.alt100));
		}
		return isCheck;
	}
	
	
	// 备注字符检查
	private boolean checkNote() {
		boolean isCheck = true;
		if(card_note.getText() != null && card_note.getText().length() > 500) {
			isCheck = false;
			card_note_alt.setTextColor(Color.RED);
		} else {
			card_note_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return isCheck;
	}
    
	@Override
	public void reset() {
		if(isPrepare) {
			card_note.setText("");
			card_org.setText("");
			card_url.setText("");
			card_address.setText("");
			card_email.setText("");
			card_name.setText("");
			card_tel.setText("");
		}
	}
	
	@Override
	public void create() {
		// Does nothing until onCreateView has built the views.
		if(isPrepare) {
			boolean isCheck = true;
			try {
				// Every check is called on its own rather than short-circuited, so all failing
				// labels turn red in one pass even after the first failure.
				if(!checkName()) {
					isCheck = false;
				}
				if(!checkTel()) {
					isCheck = false;
				}
				if(!checkEmail()) {
					isCheck = false;
				}
				if(!checkAddress()) {
					isCheck = false;
				}
				if(!checkUrl()) {
					isCheck = false;
				}
				if(!checkOrg()) {
					isCheck = false;
				}
				if(!checkNote()) {
					isCheck = false;
				}
				if(isCheck) {
					BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
					// Name and phone always appear because their checks passed; each optional
					// field is appended as KEY:value; only when non-empty. Example: name A, phone
					// B, email C and nothing else gives MECARD:N:A;TEL:B;EMAIL:C;.
					String text = "MECARD:N:"+card_name.getText().toString()+";TEL:"+card_tel.getText().toString()+";";
					if(card_email.getText() != null && card_email.getText().length() > 0) {
						text += "EMAIL:"+card_email.getText().toString()+";";
					}
					if(card_address.getText() != null && card_address.getText().length() > 0) {
						text += "ADR:"+card_address.getText().toString()+";";
					}
					if(card_url.getText() != null && card_url.getText().length() > 0) {
						text += "URL:"+card_url.getText().toString()+";";
					}
					if(card_org.getText() != null && card_org.getText().length() > 0) {
						text += "ORG:"+card_org.getText().toString()+";";
					}
					if(card_note.getText() != null && card_note.getText().length() > 0) {
						text += "NOTE:"+card_note.getText().toString()+";";
					}
					if(text == null || text.length() <= 0 || barcodeFormat == null) {
						ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
					} else {
						// Wraps the text in a ZXing Result with no raw bytes or result points and
						// the QR_CODE format, so ResultParser can classify it like a scanned code.
						final Result result = new Result(text, null, null, barcodeFormat);
						ParsedResult parseResult = ResultParser.parseResult(result);
						if(parseResult != null) {
							// The parsed result type name is stored as the code's type, with
							// "create" as its source and the current time.
							Code code = new Code(result, parseResult.getType().toString(), "create", new Date());
							CodeDataBase codeDataBase = new CodeDataBase();
							// Only when the save-created setting is on is the code written to the
							// database, and the returned id is set on the code before it is
							// bundled.
							if(Config.getSaveCreate(getActivity())) {
								code.setId(codeDataBase.addCode(getActivity(), code));
							}
							Intent intent = new Intent(getActivity(), ImageActivity.class);
							intent.putExtras(codeHandler.getCodeBundle(code));
							startActivity(intent);
						} else {
							ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
						}
					}
				} else {
					ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				// Any exception from validation, parsing, saving or starting ImageActivity ends in
				// the generic create_fail toast.
				ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity parent = getActivity();
		if(isPrepare) {
			// 导入联系人
			if(requestCode == IMPORT_CODE && resultCode == Activity.RESULT_OK && data != null) {
				Uri uriRet = data.getData();
				if(uriRet != null) {
					try {
						// managedQuery on the picked contact URI yields that one contact's row,
						// from which the display name and _ID are read.
						Cursor c = parent.managedQuery(uriRet, null, null, null, null);
						if(c != null) {
							c.moveToFirst();
							// getColumnIndexOrThrow throws if DISPLAY_NAME is missing; the catch
							// below turns that into the card_permission toast.
							card_name.setText(c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)));
							int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
							// Phone, email and postal rows are looked up by CONTACT_ID in their
							// own content URIs; a contact with several values fills the field with
							// the first row only.
							Cursor phones = getActivity().getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID+" = "+contactId, null, null);
							if(phones != null && phones.getCount() > 0) {
								phones.moveToFirst();
								// Writing the field fires its TextWatcher, so imported values are
								// validated and labelled at once, and the import does not bypass
								// the length limits enforced at create.
								card_tel.setText(phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
								phones.close();
							}
							Cursor emails = getActivity().getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID+" = "+contactId, null, null);
							if(emails != null && emails.getCount() > 0) {
								emails.moveToFirst();
								card_email.setText(emails.getString(emails.getColumnIndex(CommonDataKinds.Email.DATA)));
								emails.close();
							}
							Cursor postals = getActivity().getContentResolver().query(CommonDataKinds.StructuredPostal.CONTENT_URI, null, CommonDataKinds.StructuredPostal.CONTACT_ID+" = "+contactId, null, null);
							if(postals != null && postals.getCount() > 0) {
								postals.moveToFirst();
								card_address.setText(postals.getString(postals.getColumnIndex(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS)));
								postals.close();
							}
							// Organization, website and note live in the generic Data table, so
							// the query filters by both CONTACT_ID and MIMETYPE, passed as
							// selection arguments.
							Cursor orgCur = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,ContactsContract.Data.CONTACT_ID+" = ? AND " +ContactsContract.Data.MIMETYPE+" = ?", 
									new String[] { contactId + "", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE }, null);
							if(orgCur != null && orgCur.getCount()>0){
								// A fresh cursor sits before its first row, so moveToNext lands on
								// the first row just as moveToFirst does in the other blocks.
								orgCur.moveToNext();
								// For the organization MIME type DATA1 holds the company name.
								card_org.setText(orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1)));
								orgCur.close();
			                }
							Cursor websiteCur = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,ContactsContract.Data.CONTACT_ID+" = ? AND " +ContactsContract.Data.MIMETYPE+" = ?", 
									new String[] { contactId + "", ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE }, null);
							if(websiteCur != null && websiteCur.getCount()>0){
								websiteCur.moveToFirst();
								card_url.setText(websiteCur.getString(websiteCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA1)));
								websiteCur.close();
			                }
							Cursor noteCur = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,ContactsContract.Data.CONTACT_ID+" = ? AND " +ContactsContract.Data.MIMETYPE+" = ?", 
									new String[] { contactId + "", ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE }, null);
							if(noteCur != null && noteCur.getCount()>0){
								noteCur.moveToFirst();
								card_note.setText(noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
								noteCur.close();
			                }
						} else {
							// A null cursor from the contact query is treated like a missing
							// permission and reported with card_permission.
							ToastDialog.show(getActivity(), getResources().getString(R.string.card_permission), Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						ToastDialog.show(getActivity(), getResources().getString(R.string.card_permission), Toast.LENGTH_LONG);
					}
				} else {
					ToastDialog.show(getActivity(), getResources().getString(R.string.card_permission), Toast.LENGTH_LONG);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void init() {
		if(isPrepare) {
			if(code != null) {
				AddressBookParsedResult result = (AddressBookParsedResult) ResultParser.parseResult(code.getResult());
				if(result != null) {
					// Each field is overwritten only when the parsed card has a non-empty value,
					// so fields the card lacks keep their current text.
					if(result.getNote() != null && result.getNote().length() > 0) {
						card_note.setText(result.getNote());
					}
					if(result.getOrg() != null && result.getOrg().length() > 0) {
						card_org.setText(result.getOrg());
					}
					if(result.getURLs() != null && result.getURLs().length > 0) {
						// Only the first URL is used; the same first-entry rule applies below to
						// addresses, emails, names and phone numbers.
						String _url = result.getURLs()[0];
						card_url.setText(_url);
					}
					if(result.getAddresses() != null && result.getAddresses().length > 0) {
						String adresses = result.getAddresses()[0];
						card_address.setText(adresses);
					}
					if(result.getEmails() != null && result.getEmails().length > 0) {
						String emails = result.getEmails()[0];
						card_email.setText(emails);
					}
					if(result.getNames() != null && result.getNames().length > 0) {
						String names = result.getNames()[0];
						// Name and phone are set last, after the optional fields, each firing its
						// check so required-field labels reflect the loaded card.
						card_name.setText(names);
					}
					if(result.getPhoneNumbers() != null && result.getPhoneNumbers().length > 0) {
						String tels = result.getPhoneNumbers()[0];
						card_tel.setText(tels);
					}
				}
			}
		}
	}
	
}
