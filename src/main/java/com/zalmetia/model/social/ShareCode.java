/*
 * Builds a shareable summary of a scanned code and opens a share action for it. getShareContext
 * runs the raw scan result through ResultParser, then picks one branch by the parsed result's
 * runtime type. Each branch sets an id and a SocialType name, optionally a link url, and appends
 * localized labels and values to the text. Where code.detail holds JSON, it is parsed into a model
 * object whose string form is appended. Every text ends with the app name and app url, and
 * shareCode hands the finished ShareItem to a SocialManager.
 */
package com.zalmetia.model.social;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.DrugParsedResult;
import com.google.zxing.client.result.DynamicCodeParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.EmsParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.Gs1ParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.InvoiceParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TraceParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.VINParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.car.Car;
import com.zalmetia.model.drug.Drug;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.express.ExpressManager;
import com.zalmetia.model.invoice.InvoiceManager;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.trace.Trace;
import com.zalmetia.model.url.Url;
import com.zalmetia.validation.Validation;

import java.util.Date;

/**
 * Has no fields, so every call works only on its arguments and no state is kept between calls.
 */
public class ShareCode {

	/**
	 * Returns a ShareItem built from id, type, title, text, img and url; Java's
	 * definite-assignment rule forces every branch below to set both id and type, so a new branch
	 * that skips either will not compile.
	 */
	public ShareItem getShareContext(Code code, Bitmap img) {
		StringBuilder text = new StringBuilder();
		// The instanceof chain below takes the first type that matches, so if one of these result
		// types extends another, the subtype's branch must come before its parent's or it is never
		// reached.
		ParsedResult parsedResult = ResultParser.parseResult(code.result);
		String id;
		String type;
		// Only the dynamic-code and URI branches set url; every other kind shares with a null url.
		String url = null;

		// For a dynamic code, id comes from getId while both url and the visible text use getUrl,
		// so the shared id and link can differ.
		if (parsedResult instanceof DynamicCodeParsedResult) {
            DynamicCodeParsedResult dynamicCodeParsedResult = (DynamicCodeParsedResult) parsedResult;
            id = dynamicCodeParsedResult.getId();
            type = SocialType.DynamicCode.name();
            url = dynamicCodeParsedResult.getUrl();
			text.append(MainApplication.getResString(R.string.dynamic_code)).append("：").append(dynamicCodeParsedResult.getUrl());
		
		} else if (parsedResult instanceof URIParsedResult) {
			URIParsedResult uriParsedResult = (URIParsedResult) parsedResult;
            id = uriParsedResult.getURI();
            type = SocialType.Url.name();
            url = uriParsedResult.getURI();
            text.append(MainApplication.getResString(R.string.url)).append("：").append(uriParsedResult.getURI());
            
            // code.detail is optional, and fromJson can return null, which the code checks. In
            // either case the text keeps only the label and URI.
            if(!Validation.isBlank(code.detail)){
            	Url u = JsonManager.fromJson(code.detail, Url.class);
            	if(u != null){
            		text.append(" ，").append(u);
            	}
            }
			
		} else if (parsedResult instanceof ProductParsedResult) {
			ProductParsedResult productParsedResult = (ProductParsedResult) parsedResult;
            id = productParsedResult.getNormalizedProductID();
            type = SocialType.Product.name();

            text.append(MainApplication.getResString(R.string.product_barcode)).append("：").append(productParsedResult.getProductID());

            if(!Validation.isBlank(code.detail)){
            	Product p = JsonManager.fromJson(code.detail, Product.class);
            	if(p != null){
            		text.append("，").append(p);
            	}
            }
			
		} else if (parsedResult instanceof ISBNParsedResult) {
			ISBNParsedResult isbnParsedResult = (ISBNParsedResult) parsedResult;
            id = isbnParsedResult.getISBN();
            type = SocialType.Isbn.name();
            text.append(MainApplication.getResString(R.string.isbn)).append("：").append(isbnParsedResult.getISBN());

            if(!Validation.isBlank(code.detail)){
            	Product p = JsonManager.fromJson(code.detail, Product.class);
            	if(p != null){
            		text.append("，").append(p);
            	}
            }
		} else if (parsedResult instanceof EmsParsedResult) {
			EmsParsedResult emsParsedResult = (EmsParsedResult) parsedResult;
            id = emsParsedResult.getNu();
            type = SocialType.Ems.name();
            
          // With no detail, the text is just the chosen label, a colon and the number.
          if(Validation.isBlank(code.detail)){
        	  if(ExpressManager.isExpress(emsParsedResult.getNu())){
      			text.append(MainApplication.getResString(R.string.ems_barcode));
        		
        	  } else {
        		  text.append(MainApplication.getResString(R.string.barcode_short));
        	  }
        		text.append("：").append(emsParsedResult.getNu());
        		
        	} else {
                 // Detail that is present but does not parse to an Express is handled exactly like
                 // missing detail.
                 Express express = JsonManager.fromJson(code.detail, Express.class);
                 if (express == null) {
                	 if(ExpressManager.isExpress(emsParsedResult.getNu())){
               			text.append(MainApplication.getResString(R.string.ems_barcode));
               		
               		} else {
               			text.append(MainApplication.getResString(R.string.barcode_short));
               		}
            		text.append("：").append(emsParsedResult.getNu());
            		
                 } else if (!express.isExpress && (express.items == null || express.items.isEmpty())) {
                	 if(ExpressManager.isExpress(emsParsedResult.getNu())){
    			   		text.append(MainApplication.getResString(R.string.ems_barcode));
		        		text.append("：").append(emsParsedResult.getNu()).append("，").append(express);
    			   		
          		 	} else {
              			text.append(MainApplication.getResString(R.string.barcode_short));
              			text.append("：").append(emsParsedResult.getNu());
              		}
        		
               	} else {
            		text.append(MainApplication.getResString(R.string.ems_barcode));
                    text.append("：").append(emsParsedResult.getNu()).append("，").append(express);
               	}
        	}
			
		} else if (parsedResult instanceof DrugParsedResult) {
			DrugParsedResult drugParsedResult = (DrugParsedResult) parsedResult;
            id = drugParsedResult.getNu();
            type = SocialType.Drug.name();
			text.append(MainApplication.getResString(R.string.drug_barcode_lbl)).append(drugParsedResult.getNu());
            if(!Validation.isBlank(code.detail)){
            	Drug d = JsonManager.fromJson(code.detail, Drug.class);
            	if(d != null){
            		text.append("，").append(d);
            	}
            }
			
		} else if (parsedResult instanceof TraceParsedResult) {
            id = code.result.getText();
            type = SocialType.Trace.name();
			text.append(MainApplication.getResString(R.string.trace_barcode)).append("：").append(code.result.getText());

            if(!Validation.isBlank(code.detail)){
            	Trace t = JsonManager.fromJson(code.detail, Trace.class);
            	if(t != null){
            		text.append("，").append(t);
            	}
            }
            
		} else if (parsedResult instanceof InvoiceParsedResult) {
			InvoiceParsedResult invoiceParsedResult = (InvoiceParsedResult) parsedResult;
            id = invoiceParsedResult.getCode();
            type = SocialType.Invoice.name();

            text.append(MainApplication.getResString(R.string.invoice_code)).append("：").append(invoiceParsedResult.getCode());
            
				if(!Validation.isBlank(invoiceParsedResult.getNumber())){
					text.append("，").append(MainApplication.getResString(R.string.invoice_number)).append("：").append(invoiceParsedResult.getNumber());
				}
				if(!Validation.isBlank(invoiceParsedResult.getInvoiceTypeName())){
					text.append("，").append(MainApplication.getResString(R.string.invoice_type)).append("：").append(invoiceParsedResult.getInvoiceTypeName());
				}
				// getFee is checked for null before comparison, and a zero or negative fee is left
				// out. Example: a fee of 12.5 appends a comma, the fee label, a colon, the yuan
				// sign and 12.5.
				if(invoiceParsedResult.getFee() != null && invoiceParsedResult.getFee() > 0){
					text.append("，").append(MainApplication.getResString(R.string.invoice_fee)).append("：").append("￥").append(invoiceParsedResult.getFee());
				}
				if(invoiceParsedResult.getTime() != null){
					// The invoice time is formatted through DataConvert.convertToSplitDate, not
					// shown raw.
					text.append("，").append(MainApplication.getResString(R.string.invoice_time)).append("：").append(DataConvert.convertToSplitDate(invoiceParsedResult.getTime()));
				}
				if(!Validation.isBlank(invoiceParsedResult.getCheckCode())){
					text.append("，").append(MainApplication.getResString(R.string.invoice_check_code)).append("：").append(invoiceParsedResult.getCheckCode());
				}
				if(!Validation.isBlank(invoiceParsedResult.getAddressCode())){
					// The address code is not shown itself; InvoiceManager.getArea turns it into
					// an area name.
					text.append("，").append(MainApplication.getResString(R.string.invoice_address)).append("：").append(InvoiceManager.getArea(invoiceParsedResult.getAddressCode()));
				}
				// Industry is nested under the gov check because InvoiceManager.getIndustry needs
				// both the gov code and the industry code. An industry code without a gov code is
				// therefore never shown.
				if(!Validation.isBlank(invoiceParsedResult.getGovCode())){
					text.append("，").append(MainApplication.getResString(R.string.invoice_gov)).append("：").append(InvoiceManager.getGov(invoiceParsedResult.getGovCode()));

					if(!Validation.isBlank(invoiceParsedResult.getIndustryCode())){
						text.append("，").append(MainApplication.getResString(R.string.invoice_industry)).append("：").append(InvoiceManager.getIndustry(invoiceParsedResult.getGovCode(), invoiceParsedResult.getIndustryCode()));
					}
				}
				
		} else if (parsedResult instanceof AddressBookParsedResult) {
			AddressBookParsedResult cardParsedResult = (AddressBookParsedResult) parsedResult;
            id = SocialType.Card.name();
            type = SocialType.Card.name();
			
			// Each multi-valued field writes element 0 after its label, then every later element
			// after the enumeration mark. Example: names {"A","B"} give the name label, a colon,
			// then A, the mark and B.
			if (cardParsedResult.getNames()!=null && cardParsedResult.getNames().length > 0) {
				text.append(MainApplication.getResString(R.string.card_name)).append("：").append(cardParsedResult.getNames()[0]);
				for (int i = 1; i < cardParsedResult.getNames().length; i++) {
					text.append("、").append(cardParsedResult.getNames()[i]);
				}
			}
			
			// Every group after the names starts with a comma, and empty or null arrays and blank
			// strings are skipped entirely.
			if (cardParsedResult.getNicknames()!= null && cardParsedResult.getNicknames().length > 0) {
				text.append("，").append(MainApplication.getResString(R.string.card_nick)).append("：").append(cardParsedResult.getNicknames()[0]);
				for (int i = 1; i < cardParsedResult.getNicknames().length; i++) {
					text.append("、").append(cardParsedResult.getNicknames()[i]);
				}
			}
			
			if (cardParsedResult.getPhoneNumbers() != null && cardParsedResult.getPhoneNumbers().length > 0) {
				text.append("，").append(MainApplication.getResString(R.string.card_phone_number)).append("：").append(cardParsedResult.getPhoneNumbers()[0]);
				for (int i = 1; i < cardParsedResult.getPhoneNumbers().length; i++) {
					text.append("、").append(cardParsedResult.getPhoneNumbers()[i]);
				}
			}
			
			if (cardParsedResult.getEmails() != null && cardParsedResult.getEmails().length > 0) {
				text.append("，").append(MainApplication.getResString(R.string.card_email)).append("：").append(cardParsedResult.getEmails()[0]);
				for (int i = 1; i < cardParsedResult.getEmails().length; i++) {
					text.append("、").append(cardParsedResult.getEmails()[i]);
				}
			}
			
			if (!Validation.isBlank(cardParsedResult.getInstantMessenger())) {
				text.append("，").append(MainApplication.getResString(R.string.card_messenger)).append("：").append(cardParsedResult.getInstantMessenger());
			}
			
			if (!Validation.isBlank(cardParsedResult.getBirthday())) {
				text.append("，").append(MainApplication.getResString(R.string.card_birthday)).append("：").append(cardParsedResult.getBirthday());
			}
			
			if (cardParsedResult.getAddresses() != null && cardParsedResult.getAddresses().length > 0) {
				text.append("，").append(MainApplication.getResString(R.string.card_address)).append("：").append(cardParsedResult.getAddresses()[0]);
				for (int i = 1; i < cardParsedResult.getAddresses().length; i++) {
					text.append("、").append(cardParsedResult.getAddresses()[i]);
				}
			}
			
			if (!Validation.isBlank(cardParsedResult.getOrg())) {
				text.append("，").append(MainApplication.getResString(R.string.card_org)).append("：").append(cardParsedResult.getOrg());
			}
			
			if (cardParsedResult.getURLs() != null && cardParsedResult.getURLs().length > 0) {
				text.append("，").append(MainApplication.getResString(R.string.card_url)).append("：").append(cardParsedResult.getURLs()[0]);
				for (int i = 1; i < cardParsedResult.getURLs().length; i++) {
					text.append("、").append(cardParsedResult.getURLs()[i]);
				}
			}
			
			if (!Validation.isBlank(cardParsedResult.getNote())) {
				text.append("，").append(MainApplication.getResString(R.string.card_note)).append("：").append(cardParsedResult.getNote());
			}
			
		} else if (parsedResult instanceof SMSParsedResult) {
			SMSParsedResult smsParsedResult = (SMSParsedResult) parsedResult;
            id = SocialType.Sms.name();
            type = SocialType.Sms.name();
			
			if (smsParsedResult.getNumbers() != null && smsParsedResult.getNumbers().length > 0) {
				text.append(MainApplication.getResString(R.string.tel)).append("：").append(smsParsedResult.getNumbers()[0]);
				for (int i = 1; i < smsParsedResult.getNumbers().length; i++) {
					text.append("、").append(smsParsedResult.getNumbers()[i]);
				}
			}
			
			if (!Validation.isBlank(smsParsedResult.getBody())) {
				text.append("，").append(MainApplication.getResString(R.string.sms)).append("：").append(smsParsedResult.getBody());
			}

		} else if (parsedResult instanceof WifiParsedResult) {
			WifiParsedResult wifiParsedResult = (WifiParsedResult) parsedResult;
            id = SocialType.Wifi.name();
            type = SocialType.Wifi.name();
			
			if (!Validation.isBlank(wifiParsedResult.getSsid())) {
				text.append(MainApplication.getResString(R.string.wifi_account_lbl)).append(wifiParsedResult.getSsid());
			}
			
			if (!Validation.isBlank(wifiParsedResult.getPassword())) {
				text.append(" ，").append(MainApplication.getResString(R.string.wifi_password_lbl)).append(wifiParsedResult.getPassword());
			}
			
			if (!Validation.isBlank(wifiParsedResult.getNetworkEncryption())) {
				text.append(" ，").append(MainApplication.getResString(R.string.wifi_type_lbl)).append(wifiParsedResult.getNetworkEncryption());
			}

		} else if (parsedResult instanceof TelParsedResult) {
			TelParsedResult telParsedResult = (TelParsedResult) parsedResult;
            id = telParsedResult.getNumber();
            type = SocialType.Tel.name();
			text.append(MainApplication.getResString(R.string.tel)).append("：").append(telParsedResult.getNumber());
			
		} else if (parsedResult instanceof EmailAddressParsedResult) {
			EmailAddressParsedResult emailAddressParsedResult = (EmailAddressParsedResult) parsedResult;
            id = SocialType.Email.name();
            type = SocialType.Email.name();
			
			if (emailAddressParsedResult.getTos() != null && emailAddressParsedResult.getTos().length > 0) {
				text.append(MainApplication.getResString(R.string.email)).append("：").append(emailAddressParsedResult.getTos()[0]);
				for (int i = 1; i < emailAddressParsedResult.getTos().length; i++) {
					text.append("、").append(emailAddressParsedResult.getTos()[i]);
				}
			}
			
			if (!Validation.isBlank(emailAddressParsedResult.getSubject())) {
				text.append("，").append(MainApplication.getResString(R.string.email_subject)).append("：").append(emailAddressParsedResult.getSubject());
			}
			
			if (!Validation.isBlank(emailAddressParsedResult.getBody())) {
				text.append("，").append(MainApplication.getResString(R.string.email_body)).append("：").append(emailAddressParsedResult.getBody());
			}
		} else if (parsedResult instanceof GeoParsedResult) {
			GeoParsedResult geoParsedResult = (GeoParsedResult) parsedResult;
            id = SocialType.Geo.name();
            type = SocialType.Geo.name();
			text.append(MainApplication.getResString(R.string.geo_latitude)).append("：").append(geoParsedResult.getLatitude())
			.append("，").append(MainApplication.getResString(R.string.geo_longitude)).append("：").append(geoParsedResult.getLongitude())
			.append("，").append(MainApplication.getResString(R.string.geo_altitude)).append("：").append(geoParsedResult.getAltitude());
			
			if(!Validation.isBlank(code.detail)){
				text.append("，").append(MainApplication.getResString(R.string.geo)).append("：").append(code.detail);
			}

		} else if (parsedResult instanceof CalendarParsedResult) {
			CalendarParsedResult calendarParsedResult = (CalendarParsedResult) parsedResult;
            id = SocialType.Calendar.name();
            type = SocialType.Calendar.name();
            text.append(MainApplication.getResString(R.string.calendar_start)).append("：").append(DataConvert.convertToYearSecond(new Date(calendarParsedResult.getStartTimestamp())))
			.append("，").append(MainApplication.getResString(R.string.calendar_end)).append("：").append(DataConvert.convertToYearSecond(new Date(calendarParsedResult.getEndTimestamp())));
			
			if (!Validation.isBlank(calendarParsedResult.getSummary())) {
				text.append("，").append(MainApplication.getResString(R.string.calendar_summary)).append("：").append(calendarParsedResult.getSummary());
			}
			
			if (!Validation.isBlank(calendarParsedResult.getOrganizer())) {
				text.append("，").append(MainApplication.getResString(R.string.calendar_organizer)).append("：").append(calendarParsedResult.getOrganizer());
			}
			
			if (calendarParsedResult.getAttendees() != null && calendarParsedResult.getAttendees().length > 0) {
				text.append("，").append(MainApplication.getResString(R.string.calendar_attendees)).append("：").append(calendarParsedResult.getAttendees()[0]);
				for (int i = 1; i < calendarParsedResult.getAttendees().length; i++) {
					text.append("、").append(calendarParsedResult.getAttendees()[i]);
				}
			}
			
			if (!Validation.isBlank(calendarParsedResult.getLocation())) {
				text.append("，").append(MainApplication.getResString(R.string.calendar_location)).append("：").append(calendarParsedResult.getLocation());
			}
			
			if (!Validation.isBlank(calendarParsedResult.getDescription())) {
				text.append("，").append(MainApplication.getResString(R.string.calendar_note)).append("：").append(calendarParsedResult.getDescription());
			}
			
		} else if (parsedResult instanceof VINParsedResult) {
			VINParsedResult vinParsedResult = (VINParsedResult) parsedResult;
            id = vinParsedResult.getVIN();
            type = SocialType.Car.name();
            text.append(MainApplication.getResString(R.string.car_vin)).append("：").append(vinParsedResult.getVIN());

            if(!Validation.isBlank(code.detail)){
            	Car car = JsonManager.fromJson(code.detail, Car.class);
            	if(car != null){
            		text.append("，").append(car);
            	}
            }
			
		} else if (parsedResult instanceof Gs1ParsedResult) {
			Gs1ParsedResult gs1ParsedResult = (Gs1ParsedResult) parsedResult;
            id = SocialType.GS1.name();
            type = SocialType.GS1.name();
			if (!Validation.isBlank(gs1ParsedResult.getGtin())) {
				text.append(MainApplication.getResString(R.string.gs1_gtin)).append("：").append(gs1ParsedResult.getGtin());
			}
			
			if (!Validation.isBlank(gs1ParsedResult.getPrice())) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_price)).append("：");
				// The currency, when not null, is written directly before the price with no space
				// between them.
				if(gs1ParsedResult.getPriceCurrency() != null){
					text.append(gs1ParsedResult.getPriceCurrency());
				}
				text.append(gs1ParsedResult.getPrice());
			}
			
			if (!Validation.isBlank(gs1ParsedResult.getSerialNumber())) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_serial_number)).append("：").append(gs1ParsedResult.getSerialNumber());
			}
			
			if (!Validation.isBlank(gs1ParsedResult.getSscc())) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_sscc)).append("：").append(gs1ParsedResult.getSscc());
			}
			
			if (!Validation.isBlank(gs1ParsedResult.getLotNumber())) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_lot_number)).append("：").append(gs1ParsedResult.getLotNumber());
			}
			
			if (gs1ParsedResult.getProductionDate() != null) {
				if(text.length() > 0){
					text.append("，");
				}
				// All four GS1 dates go through DataConvert.convertToSplitDate, like the invoice
				// time.
				text.append(MainApplication.getResString(R.string.gs1_production_date)).append("：").append(DataConvert.convertToSplitDate(gs1ParsedResult.getProductionDate()));
			}
			
			if (gs1ParsedResult.getPackagingDate() != null) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_packaging_date)).append("：").append(DataConvert.convertToSplitDate(gs1ParsedResult.getPackagingDate()));
			}
			
			if (gs1ParsedResult.getBestBeforeDate() != null) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_best_before_date)).append("：").append(DataConvert.convertToSplitDate(gs1ParsedResult.getBestBeforeDate()));
			}
			
			if (gs1ParsedResult.getExpirationDate() != null) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_expiration_date)).append("：").append(DataConvert.convertToSplitDate(gs1ParsedResult.getExpirationDate()));
			}
			
			if (!Validation.isBlank(gs1ParsedResult.getWeight())) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_weight)).append("：").append(gs1ParsedResult.getWeight());
				// A weight or volume unit, when not null, is appended directly after the number.
				if(gs1ParsedResult.getWeightUnit() != null){
					text.append(gs1ParsedResult.getWeightUnit());
				}
			}
			
			if (!Validation.isBlank(gs1ParsedResult.getVolume())) {
				if(text.length() > 0){
					text.append("，");
				}
				text.append(MainApplication.getResString(R.string.gs1_volume)).append("：").append(gs1ParsedResult.getVolume());
				if(gs1ParsedResult.getVolumeUnit() != null){
					text.append(gs1ParsedResult.getVolumeUnit());
				}
			}
			
		} else {
            id = SocialType.Text.name();
            type = SocialType.Text.name();
			if (!Validation.isBlank(code.result.getText())){
				text.append((code.result.getBarcodeFormat() == BarcodeFormat.QR_CODE) 
						? MainApplication.getResString(R.string.text) : code.result.getBarcodeFormat().name()).append("：")
						.append(code.result.getText());
			}
		}
		
		// The app name and url come from string resources, so they follow the device locale.
		String title = MainApplication.getResString(R.string.app_name);
		String app_url = MainApplication.getResString(R.string.app_url);
		// The share title is the app name and app url joined by a hyphen.
		String code_title = title + "-" +app_url ; 
        // This footer is appended after every branch. For a blank fallback scan, the shared text
        // is the footer alone.
        text.append("（ ").append(title).append("：").append(app_url).append("） ");
        // Argument order matters here: id, type, title, text, image, then the url, which may be
        // null.
        return new ShareItem(id, type, code_title, text.toString(), img, url); 
	}

	/**
	 * Rebuilds the share content on each call, so the text always matches the current code.detail
	 * and string resources.
	 */
	public void shareCode(Activity activity, Code code, Bitmap img, SocialManager sm) {
		ShareItem shareItem = getShareContext(code, img);

		// A passed-in SocialManager is used as it is. Only when none is given is a new one built
		// from this item's code and type.
		if (sm == null) {
			sm = new SocialManager(shareItem.getCode(), shareItem.getType());
		}

		// getTtitle is the accessor's actual name on ShareItem. Title, text, url and image are
		// passed straight through to openShare.
		sm.openShare(activity, shareItem.getTtitle(), shareItem.getText(), shareItem.getUrl(), shareItem.getImg());
	}
}
