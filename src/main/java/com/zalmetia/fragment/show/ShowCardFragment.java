/*
 * Shows a scanned contact card as a table of labelled rows and can save it as a device contact.
 * onCreateView inflates the layout and caches every value, label, row and separator view. initData
 * relies on those references: it parses the inherited scan result and fills or hides each row.
 * operation later reuses the same parsed result to hand the fields to
 * CodeResultHandler.addContact. The parsed result is the state shared between showing and saving.
 */
package com.zalmetia.fragment.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.zalmetia.R;
import com.zalmetia.code.CodeResultHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendScrollView;

public class ShowCardFragment extends ShowFragment {
	/**
	 * Set by initData and read by operation, so operation needs initData to have run first.
	 */
	private AddressBookParsedResult parsedResult;
	
	/**
	 * Value views paired one-to-one with label views; each label's left drawable receives the row
	 * icon.
	 */
	private TextView name, nick, tel, email, messenger, birthday, address, org, url, note,
					 nameLbl, nickLbl, telLbl, emailLbl, messengerLbl, birthdayLbl, addressLbl, orgLbl, urlLbl, noteLbl;
	
	/**
	 * Content rows first, then separator rows. The name row has no separator because, when shown,
	 * it is always the first row.
	 */
	private TableRow nameRow, nickRow, telRow, emailRow, messengerRow, birthdayRow, addressRow, orgRow, urlRow, noteRow,
					 nickLine, telLine, emailLine, messengerLine, birthdayLine, addressLine, orgLine, urlLine, noteLine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_show_card, container,false);
		
		// The banner container is looked up only when the scanning setting's IsShowBanner equals
		// 1. Otherwise the inherited ad field is not assigned here.
		if(OperatorInfo.getInstance().getScanningSetting().IsShowBanner==1)
			ad=(LinearLayout)root.findViewById(R.id.fragment_card_ad);
		expressAd = (LinearLayout) root.findViewById(R.id.fragment_card_express_ad);
		scroll = (ExtendScrollView) root.findViewById(R.id.fragment_card_scroll);
		
		name = (TextView) root.findViewById(R.id.fragment_card_name);
		nick = (TextView) root.findViewById(R.id.fragment_card_nick);
		tel = (TextView) root.findViewById(R.id.fragment_card_tel);
		email = (TextView) root.findViewById(R.id.fragment_card_email);
		messenger = (TextView) root.findViewById(R.id.fragment_card_messenger);
		birthday = (TextView) root.findViewById(R.id.fragment_card_birthday);
		address = (TextView) root.findViewById(R.id.fragment_card_address);
		org = (TextView) root.findViewById(R.id.fragment_card_org);
		url = (TextView) root.findViewById(R.id.fragment_card_url);
		note = (TextView) root.findViewById(R.id.fragment_card_note);
		
		nameLbl = (TextView) root.findViewById(R.id.fragment_card_name_lbl);
		nickLbl = (TextView) root.findViewById(R.id.fragment_card_nick_lbl);
		telLbl = (TextView) root.findViewById(R.id.fragment_card_tel_lbl);
		emailLbl = (TextView) root.findViewById(R.id.fragment_card_email_lbl);
		messengerLbl = (TextView) root.findViewById(R.id.fragment_card_messenger_lbl);
		birthdayLbl = (TextView) root.findViewById(R.id.fragment_card_birthday_lbl);
		addressLbl = (TextView) root.findViewById(R.id.fragment_card_address_lbl);
		orgLbl = (TextView) root.findViewById(R.id.fragment_card_org_lbl);
		urlLbl = (TextView) root.findViewById(R.id.fragment_card_url_lbl);
		noteLbl = (TextView) root.findViewById(R.id.fragment_card_note_lbl);
		
		nameRow = (TableRow) root.findViewById(R.id.fragment_card_name_row);
		nickRow = (TableRow) root.findViewById(R.id.fragment_card_nick_row);
		telRow = (TableRow) root.findViewById(R.id.fragment_card_tel_row);
		emailRow = (TableRow) root.findViewById(R.id.fragment_card_email_row);
		messengerRow = (TableRow) root.findViewById(R.id.fragment_card_messenger_row);
		birthdayRow = (TableRow) root.findViewById(R.id.fragment_card_birthday_row);
		addressRow = (TableRow) root.findViewById(R.id.fragment_card_address_row);
		orgRow = (TableRow) root.findViewById(R.id.fragment_card_org_row);
		urlRow = (TableRow) root.findViewById(R.id.fragment_card_url_row);
		noteRow = (TableRow) root.findViewById(R.id.fragment_card_note_row);
		
		nickLine = (TableRow) root.findViewById(R.id.fragment_card_nick_line);
		telLine = (TableRow) root.findViewById(R.id.fragment_card_tel_line);
		emailLine = (TableRow) root.findViewById(R.id.fragment_card_email_line);
		messengerLine = (TableRow) root.findViewById(R.id.fragment_card_messenger_line);
		birthdayLine = (TableRow) root.findViewById(R.id.fragment_card_birthday_line);
		addressLine = (TableRow) root.findViewById(R.id.fragment_card_address_line);
		orgLine = (TableRow) root.findViewById(R.id.fragment_card_org_line);
		urlLine = (TableRow) root.findViewById(R.id.fragment_card_url_line);
		noteLine = (TableRow) root.findViewById(R.id.fragment_card_note_line);
		
		return root;
	}
	
	@Override
	protected SocialManager getSocialManager() {
		// No social manager is supplied for contact cards.
		return null;
	}
	
	@Override
	protected void initData(){
		// The cast requires the scan result to parse as an address-book result; any other result
		// type throws ClassCastException here.
		this.parsedResult = (AddressBookParsedResult) AddressBookParsedResult.parseResult(this.code.result);
		
		// No separator line above the first visible row
		boolean isGone = true;
		// Each visible row takes the next list icon
		int iconIndex = 0;
		
		// Rows are handled in a fixed order: name, nickname, phone, email, messenger, birthday,
		// address, organization, URL, note. An array field counts as present when it is non-null
		// and non-empty. A string field counts as present when Validation.isBlank returns false.
		if(this.parsedResult.getNames()!=null && this.parsedResult.getNames().length!=0){
			this.nameRow.setVisibility(View.VISIBLE);
			
			// Multiple values are joined with newlines, so names {"A","B"} display as two lines in
			// one row.
			StringBuilder nameBuilder = new StringBuilder(parsedResult.getNames()[0]);
			for(int i=1; i < this.parsedResult.getNames().length; i++){
				nameBuilder.append("\n");
				nameBuilder.append(this.parsedResult.getNames()[i]);
			}
			this.name.setText(nameBuilder.toString());
			
			// When shown, the name row is always first, so it takes icon 0 directly.
			this.nameLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(0),null), null, null, null);
			iconIndex++;
			
			isGone = false;
		}else{
			this.nameRow.setVisibility(View.GONE);
		}
		
		if(this.parsedResult.getNicknames()!=null && this.parsedResult.getNicknames().length!=0){
			this.nickRow.setVisibility(View.VISIBLE);
			// The separator shows only if an earlier row is visible. For example, with no name,
			// the nickname row shows without a line above it.
			this.nickLine.setVisibility(isGone?View.GONE:View.VISIBLE);
			
			StringBuilder nickNameBuilder = new StringBuilder(this.parsedResult.getNicknames()[0]);
			for(int i=1; i < this.parsedResult.getNicknames().length; i++){
				nickNameBuilder.append("\n");
				nickNameBuilder.append(this.parsedResult.getNicknames()[i]);
			}
			this.nick.setText(nickNameBuilder.toString());
			
			// Icons follow visible rows, not field positions. With no name or nickname, a present
			// phone takes icon 0 and a following email takes icon 1.
			this.nickLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;
			
			isGone = false;
		}else{
			this.nickRow.setVisibility(View.GONE);
			// The separator is hidden along with its row so that no stray line is left between the
			// rows still shown.
			this.nickLine.setVisibility(View.GONE);
		}
		
		if(this.parsedResult.getPhoneNumbers()!=null && this.parsedResult.getPhoneNumbers().length!=0){
			this.telRow.setVisibility(View.VISIBLE);
			this.telLine.setVisibility(isGone?View.GONE:View.VISIBLE);
			
			
			StringBuilder telNumberBuilder = new StringBuilder(this.parsedResult.getPhoneNumbers()[0]);
			for(int i=1; i < this.parsedResult.getPhoneNumbers().length; i++){
				telNumberBuilder.append("\n");
				telNumberBuilder.append(this.parsedResult.getPhoneNumbers()[i]);
			}
			this.tel.setText(telNumberBuilder.toString());
			
			this.telLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;
			
			isGone = false;
		}else{
			this.telRow.setVisibility(View.GONE);
			this.telLine.setVisibility(View.GONE);
		}
		
		if(this.parsedResult.getEmails()!=null && this.parsedResult.getEmails().length!=0){
			this.emailRow.setVisibility(View.VISIBLE);
			this.emailLine.setVisibility(isGone?View.GONE:View.VISIBLE);
			
			StringBuilder emailBuilder = new StringBuilder(this.parsedResult.getEmails()[0]);
			for(int i=1; i < this.parsedResult.getEmails().length; i++){
				emailBuilder.append("\n");
				emailBuilder.append(this.parsedResult.getEmails()[i]);
			}
			this.email.setText(emailBuilder.toString());
			
			this.emailLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;
			
			isGone = false;
		}else{
			this.emailRow.setVisibility(View.GONE);
			this.emailLine.setVisibility(View.GONE);
		}
		
		// Messenger, birthday, organization and note are single strings, so their branches set the
		// text directly without joining.
		if(Validation.isBlank(this.parsedResult.getInstantMessenger())){
			this.messengerRow.setVisibility(View.GONE);
			this.messengerLine.setVisibility(View.GONE);
		}else{
			this.messengerRow.setVisibility(View.VISIBLE);
			this.messengerLine.setVisibility(isGone?View.GONE:View.VISIBLE);

			this.messenger.setText(this.parsedResult.getInstantMessenger());

			this.messengerLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;

			isGone = false;
		}
		
		if(Validation.isBlank(this.parsedResult.getBirthday())){
			this.birthdayRow.setVisibility(View.GONE);
			this.birthdayLine.setVisibility(View.GONE);
		}else{
			this.birthdayRow.setVisibility(View.VISIBLE);
			this.birthdayLine.setVisibility(isGone?View.GONE:View.VISIBLE);

			this.birthday.setText(this.parsedResult.getBirthday());

			this.birthdayLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;

			isGone = false;
		}
		
		// Every address is displayed here, but operation saves only the first one.
		if(this.parsedResult.getAddresses()!=null && this.parsedResult.getAddresses().length!=0){
			this.addressRow.setVisibility(View.VISIBLE);
			this.addressLine.setVisibility(isGone?View.GONE:View.VISIBLE);

			StringBuilder addressBuilder = new StringBuilder(this.parsedResult.getAddresses()[0]);
			for(int i=1; i < this.parsedResult.getAddresses().length; i++){
				addressBuilder.append("\n");
				addressBuilder.append(this.parsedResult.getAddresses()[i]);
			}
			this.address.setText(addressBuilder.toString());

			this.addressLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;

			isGone = false;
		}else{
			this.addressRow.setVisibility(View.GONE);
			this.addressLine.setVisibility(View.GONE);
		}
		
		if(Validation.isBlank(this.parsedResult.getOrg())){
			this.orgRow.setVisibility(View.GONE);
			this.orgLine.setVisibility(View.GONE);
		}else{
			this.orgRow.setVisibility(View.VISIBLE);
			this.orgLine.setVisibility(isGone?View.GONE:View.VISIBLE);
			
			this.org.setText(this.parsedResult.getOrg());
			
			this.orgLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;
			
			isGone = false;
		}
		
		if(this.parsedResult.getURLs()!=null && this.parsedResult.getURLs().length!=0){
			this.urlRow.setVisibility(View.VISIBLE);
			this.urlLine.setVisibility(isGone?View.GONE:View.VISIBLE);
			
			StringBuilder urlBuilder = new StringBuilder(this.parsedResult.getURLs()[0]);
			for(int i=1; i < this.parsedResult.getURLs().length; i++){
				urlBuilder.append("\n");
				urlBuilder.append(this.parsedResult.getURLs()[i]);
			}
			this.url.setText(urlBuilder.toString());
			
			this.urlLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
			iconIndex++;
			
			isGone = false;
		}else{
			this.urlRow.setVisibility(View.GONE);
			this.urlLine.setVisibility(View.GONE);
		}
		
		if(Validation.isBlank(this.parsedResult.getNote())){
			this.noteRow.setVisibility(View.GONE);
			this.noteLine.setVisibility(View.GONE);
		}else{
			this.noteRow.setVisibility(View.VISIBLE);
			this.noteLine.setVisibility(isGone?View.GONE:View.VISIBLE);
			
			this.note.setText(this.parsedResult.getNote());
			
			// As the last row, the note does not advance the icon index or clear the separator
			// flag.
			this.noteLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(iconIndex),null), null, null, null);
		}

		// Called only after all ten rows have been filled or hidden.
		loadDelayExpressAd();
	}
	
	@Override
	public void refresh() {
		//Do nothing.
	}
	
	@Override
	public void operation(){
		if(isAdded()){
			// Both stay null when the card has no addresses or no address types, and are passed to
			// the handler as null.
			String streetAddress = null;
			String addressTypes = null;
			
			if(this.parsedResult.getAddresses()!=null && this.parsedResult.getAddresses().length>=1)
				streetAddress = this.parsedResult.getAddresses()[0];
			
			if(this.parsedResult.getAddressTypes()!=null && this.parsedResult.getAddressTypes().length>=1)
				addressTypes = this.parsedResult.getAddressTypes()[0];
			
			CodeResultHandler handler = new CodeResultHandler(getActivity());
			handler.addContact(this.parsedResult.getNames(), this.parsedResult.getNicknames(), this.parsedResult.getPronunciation(), this.parsedResult.getPhoneNumbers(), this.parsedResult.getPhoneTypes(),
					  		   this.parsedResult.getEmails(), this.parsedResult.getEmailTypes(), this.parsedResult.getNote(), this.parsedResult.getInstantMessenger(), streetAddress, addressTypes,
					  		   this.parsedResult.getOrg(),this.parsedResult.getTitle(), this.parsedResult.getURLs(), this.parsedResult.getBirthday(), this.parsedResult.getGeo());
		}
	}

	@Override
	public boolean canBackPress() {
		return true;
	}
}
