/*
 * Turns a stored scan result into the text, identifier and category that the app shares through
 * its social sharing layer, then opens the share sheet. getShareContext reads the stored type
 * string, reparses the raw zxing result for that type, and deserializes any JSON detail with Gson.
 * It then builds one line of labeled fields separated by full-width commas and wraps it with the
 * app name and address in a ShareItem. Each shareCode overload ends in the SocialManager overload,
 * which calls getShareContext first and then hands the item's text, url and image to
 * SocialManager.openShare.
 */
package com.zalmetia.code.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.DrugParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.EmsParsedResult;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.detail.Ems;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.Product;
import com.zalmetia.code.detail.Trace;
import com.zalmetia.code.detail.Url;
import com.zalmetia.social.SocialManager;
import com.zalmetia.social.SocialType;
import com.umeng.socialize.controller.UMSocialService;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Holds no fields, so one instance can build any number of share items and calls need not come in
 * any order.
 */
public class ShareCode {

    /**
     * Picks exactly one branch by comparing code.getType() with a ParsedResultType name, so
     * getType() must not be null. Each branch sets the category, an identifier and the body text,
     * and the shared tail adds the app credit. The identifier is the scanned value for drug,
     * trace, ISBN, product and URI codes, and the SocialType constant name for every other
     * category. Each branch casts the parsed result to its own subtype, so the stored type must
     * agree with what parsing the raw result yields, or the cast throws ClassCastException.
     */
    public ShareItem getShareContext(Activity activity, Code code, Bitmap img) {
        // Starts empty rather than null, so the later "text.length() > 0" checks and += appends
        // never see null, and a branch that adds nothing still yields just the app credit.
        String text = "";
        String item_code = "";
        // Stays None only if a branch fails to assign it; every branch shown sets it, including
        // the fallback.
        SocialType item_type = SocialType.None;

        // One Gson instance serves whichever branch needs to turn code.getDetail() from JSON into
        // a detail object.
        Gson gson = new Gson();
        if (code.getType().equals(ParsedResultType.EMS.toString())) {
            EmsParsedResult emsResult = (EmsParsedResult) EmsParsedResult.parseResult(code.getResult());
            Ems ems = null;

            // Detail counts as absent when it is null or only whitespace, and then the line
            // carries just the number with no trailing comma section.
            if (code.getDetail() != null && code.getDetail().trim().length() > 0) {
                ems = gson.fromJson(code.getDetail(), Ems.class);
            }

            item_type = SocialType.Ems;
            item_code = SocialType.Ems.name();
            // Joins label, full-width colon and tracking number, then appends "，" and the detail's
            // own activity-aware text only when a detail was parsed.
            text = activity.getResources().getString(R.string.ems_barcode) + "：" + emsResult.getNu() + (ems != null ? "，" + ems.toString(activity) : "");
        } else if (code.getType().equals(ParsedResultType.DRUG.toString())) {
            DrugParsedResult drug = (DrugParsedResult) DrugParsedResult.parseResult(code.getResult());

            item_type = SocialType.Drug;
            // Uses the drug number as the identifier, so shares of different drugs are told apart.
            // The label resource is used without an added colon, unlike most other branches.
            item_code = drug.getNu();
            text = activity.getResources().getString(R.string.drug_barcode_lbl) + drug.getNu();
        } else if (code.getType().equals(ParsedResultType.TRACE.toString())) {
            Trace trace = null;
            if (code.getDetail() != null && code.getDetail().trim().length() > 0) {
                trace = gson.fromJson(code.getDetail(), Trace.class);
            }

            item_type = SocialType.Trace;
            // Uses the raw scanned text as both identifier and value, because this branch parses
            // nothing before building the line.
            item_code = code.getResult().getText();
            text = activity.getResources().getString(R.string.trace_barcode) + "：" + code.getResult().getText() + (trace != null ? "，" + trace.toString(activity) : "");
        } else if (code.getType().equals(ParsedResultType.ISBN.toString())) {
            ISBNParsedResult isbnResult = (ISBNParsedResult) ISBNParsedResult.parseResult(code.getResult());
            Isbn isbn = null;
            if (code.getDetail() != null && code.getDetail().trim().length() > 0) {
                isbn = gson.fromJson(code.getDetail(), Isbn.class);
            }

            item_type = SocialType.Isbn;
            // Uses the parsed ISBN as both identifier and displayed value, and appends the
            // Gson-parsed detail when present.
            item_code = isbnResult.getISBN();
            text = activity.getResources().getString(R.string.isbn) + "：" + isbnResult.getISBN() + (isbn != null ? "，" + isbn.toString(activity) : "");
        } else if (code.getType().equals(ParsedResultType.ADDRESSBOOK.toString())) {
            // Reads each contact field into a local string that stays empty when the field is null
            // or blank. The assembly steps below then need only one emptiness test per field, and
            // their fixed order sets the order of the shared text.
            AddressBookParsedResult addressbook = (AddressBookParsedResult) AddressBookParsedResult.parseResult(code.getResult());

            String birthday = "";
            String note = "";
            String org = "";
            String url = "";
            String address = "";
            String emailaddress = "";
            String name = "";
            String nick = "";
            String tel = "";
            String messenger = "";

            if (addressbook.getInstantMessenger() != null && addressbook.getInstantMessenger().length() > 0) {
                messenger = addressbook.getInstantMessenger();
            }
            // Multi-valued contact fields are joined with newlines, so nicknames ["a", "b"] become
            // "a\nb" inside a single labeled field. A null or empty array leaves the field empty.
            if (addressbook.getNicknames() != null && addressbook.getNicknames().length > 0) {
                nick = addressbook.getNicknames()[0];
                for (int i = 1; i < addressbook.getNicknames().length; i++) {
                    nick = nick + "\n" + addressbook.getNicknames()[i];
                }
            }
            if (addressbook.getBirthday() != null && addressbook.getBirthday().length() > 0) {
                birthday = addressbook.getBirthday();
            }
            if (addressbook.getNote() != null && addressbook.getNote().length() > 0) {
                note = addressbook.getNote();
            }
            if (addressbook.getOrg() != null && addressbook.getOrg().length() > 0) {
                org = addressbook.getOrg();
            }
            if (addressbook.getURLs() != null && addressbook.getURLs().length > 0) {
                url = addressbook.getURLs()[0];
                for (int i = 1; i < addressbook.getURLs().length; i++) {
                    url = url + "\n" + addressbook.getURLs()[i];
                }
            }
            if (addressbook.getAddresses() != null && addressbook.getAddresses().length > 0) {
                String adresses = addressbook.getAddresses()[0];
                for (int i = 1; i < addressbook.getAddresses().length; i++) {
                    adresses = adresses + "\n" + addressbook.getAddresses()[i];
                }
                address = adresses;
            }
            if (addressbook.getEmails() != null && addressbook.getEmails().length > 0) {
                String emails = addressbook.getEmails()[0];
                for (int i = 1; i < addressbook.getEmails().length; i++) {
                    emails = emails + "\n" + addressbook.getEmails()[i];
                }
                emailaddress = emails;
            }
            if (addressbook.getNames() != null && addressbook.getNames().length > 0) {
                String names = addressbook.getNames()[0];
                for (int i = 1; i < addressbook.getNames().length; i++) {
                    names = names + "\n" + addressbook.getNames()[i];
                }
                name = names;
            }

            if (addressbook.getPhoneNumbers() != null && addressbook.getPhoneNumbers().length > 0) {
                String tels = addressbook.getPhoneNumbers()[0];
                for (int i = 1; i < addressbook.getPhoneNumbers().length; i++) {
                    tels = tels + "\n" + addressbook.getPhoneNumbers()[i];
                }
                tel = tels;
            }

            // The category and identifier are the same for every contact card, so different cards
            // share under one identifier.
            item_type = SocialType.Card;
            item_code = SocialType.Card.name();

            // The name comes first and needs no separator. Each later field adds "，" only when
            // something is already written, so the first field present never has a leading comma.
            // With name "A", no nickname and phone "1", the text is card_name + "：A，" +
            // card_phone_number + "：1".
            if (name != null && name.length() > 0) {
                text += activity.getString(R.string.card_name) + "：" + name;
            }

            if (nick != null && nick.length() > 0) {
                // The null test on text can never fail, since text starts as "" and only grows.
                // Only the emptiness test decides whether a separator is written.
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_nick) + "：" + nick;
            }

            if (tel != null && tel.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_phone_number) + "：" + tel;
            }

            if (emailaddress != null && emailaddress.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_email) + "：" + emailaddress;
            }

            if (messenger != null && messenger.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_messenger) + "：" + messenger;
            }

            if (birthday != null && birthday.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_birthday) + "：" + birthday;
            }

            if (address != null && address.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_address) + "：" + address;
            }

            if (org != null && org.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_org) + "：" + org;
            }

            if (url != null && url.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_url) + "：" + url;
            }

            if (note != null && note.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.card_note) + "：" + note;
            }
        } else if (code.getType().equals(ParsedResultType.CALENDAR.toString())) {
            // Gathers the event's times, summary, description, organizer, attendees and location,
            // each left empty when missing, and then joins them in a fixed order with the same
            // comma-only-between-fields rule as the contact card.
            CalendarParsedResult calendar = (CalendarParsedResult) CalendarParsedResult.parseResult(code.getResult());

            String start = "";
            String end = "";
            String content = "";
            String note = "";
            String attendees = "";
            String geo = "";
            String organizer = "";

            // Letters in the pattern are date fields, and the full-width colons are copied
            // literally into the output. The formatter is built with no explicit locale or time
            // zone, so the time shown depends on the device defaults.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
            if (calendar.getStart() != null) {
                start = f.format(calendar.getStart());
            }
            if (calendar.getEnd() != null) {
                end = f.format(calendar.getEnd());
            }

            if (calendar.getSummary() != null && calendar.getSummary().length() > 0) {
                content = calendar.getSummary();
            }

            if (calendar.getDescription() != null && calendar.getDescription().length() > 0) {
                note = calendar.getDescription();
            }

            if (calendar.getOrganizer() != null && calendar.getOrganizer().length() > 0) {
                organizer = calendar.getOrganizer();
            }

            // Attendees are newline-joined like the contact card's list fields. The location
            // string is shared as is, not as coordinates.
            if (calendar.getAttendees() != null && calendar.getAttendees().length > 0) {
                attendees = calendar.getAttendees()[0];
                for (int i = 1; i < calendar.getAttendees().length; i++) {
                    attendees = attendees + "\n" + calendar.getAttendees()[i];
                }
            }

            if (calendar.getLocation() != null && calendar.getLocation().length() > 0) {
                geo = calendar.getLocation();
            }

            item_type = SocialType.Calendar;
            item_code = SocialType.Calendar.name();

            // The start time opens the text with no separator. If the start is missing, the end
            // time becomes the first field and the separator check keeps it from getting a leading
            // comma.
            if (start != null && start.length() > 0) {
                text += activity.getString(R.string.calendar_start) + "：" + start;
            }

            if (end != null && end.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.calendar_end) + "：" + end;
            }

            if (content != null && content.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.calendar_summary) + "：" + content;
            }

            if (organizer != null && organizer.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.calendar_organizer) + "：" + organizer;
            }

            if (attendees != null && attendees.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.calendar_attendees) + "：" + attendees;
            }

            if (geo != null && geo.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.calendar_location) + "：" + geo;
            }

            if (note != null && note.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.calendar_note) + "：" + note;
            }
        } else if (code.getType().equals(ParsedResultType.EMAIL_ADDRESS.toString())) {
            // Builds recipient, subject and body fields, each empty when missing, then joins them
            // in that order with full-width commas.
            EmailAddressParsedResult email = (EmailAddressParsedResult) EmailAddressParsedResult.parseResult(code.getResult());

            String emailaddress = "";
            String subject = "";
            String content = "";

            // Recipients are joined with ";" and null or empty entries are skipped, so ["a", null,
            // "c"] becomes "a;c". The first index is handled separately so that it gets no leading
            // semicolon.
            if (email.getTos() != null && email.getTos().length > 0) {
                emailaddress = "";
                for (int i = 0; i < email.getTos().length; i++) {
                    if (i == 0) {
                        emailaddress += (email.getTos()[0] != null && email.getTos()[0].length() > 0) ? email.getTos()[0] : "";
                    } else {
                        emailaddress += (email.getTos()[i] != null && email.getTos()[i].length() > 0) ? ";" + email.getTos()[i] : "";
                    }
                }
            }
            if (email.getSubject() != null && email.getSubject().length() > 0) {
                subject = email.getSubject();
            }
            if (email.getBody() != null && email.getBody().length() > 0) {
                content = email.getBody();
            }

            item_type = SocialType.Email;
            item_code = SocialType.Email.name();

            if (emailaddress != null && emailaddress.length() > 0) {
                text += activity.getString(R.string.email) + "：" + emailaddress;
            }

            if (subject != null && subject.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.email_subject) + "：" + subject;
            }

            if (content != null && content.length() > 0) {
                text += (text != null && text.length() > 0) ? "，" : "";
                text += activity.getString(R.string.email_body) + "：" + content;
            }
        } else if (code.getType().equals(ParsedResultType.GEO.toString())) {
            // Altitude is always written, so a geo code without one shows the parser's default
            // value for altitude.
            GeoParsedResult geo = (GeoParsedResult) GeoParsedResult.parseResult(code.getResult());

            item_type = SocialType.Geo;
            item_code = SocialType.Geo.name();
            // Latitude, longitude and altitude are concatenated straight from the parsed numbers
            // with Java's default number-to-string form. The detail is appended as plain text
            // under the geo label, not parsed as JSON like the other detail strings, and only when
            // it is not blank.
            text =
                    activity.getString(R.string.geo_latitude) + "：" + geo.getLatitude() + "，"
                            + activity.getString(R.string.geo_longitude) + "：" + geo.getLongitude() + "，"
                            + activity.getString(R.string.geo_altitude) + "：" + geo.getAltitude()
                            + ((code.getDetail() != null && code.getDetail().trim().length() > 0) ? ("，" + activity.getString(R.string.geo) + "：" + code.getDetail()) : "");

        } else if (code.getType().equals(ParsedResultType.PRODUCT.toString())) {
            String product_code;

            Product product = null;
            if (code.getDetail() != null && code.getDetail().trim().length() > 0) {
                product = gson.fromJson(code.getDetail(), Product.class);
            }

            text = "";
            // RSS Expanded barcodes carry more than a product ID, so they go through the generic
            // ResultParser and are cast to ExpandedProductParsedResult. All other formats take the
            // simpler ProductParsedResult path.
            if (code.getResult().getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED) {
                ExpandedProductParsedResult expandedResult = (ExpandedProductParsedResult) ResultParser.parseResult(code.getResult());

                // The product ID is both the identifier and the first field written, so two scans
                // of the same product share with the same identifier, whatever their lot or dates.
                product_code = expandedResult.getProductID();
                item_type = SocialType.Product;
                item_code = expandedResult.getProductID();
                String product_package = "";
                String product_lotNumber = "";
                String product_productionDate = "";
                String product_packagingDate = "";
                String product_bestBeforeDate = "";
                String product_expirationDate = "";
                String product_weight = "";

                // Each expanded attribute is copied only when non-empty. The SSCC goes into
                // product_package and is later shown under the package-number label.
                if (expandedResult.getBestBeforeDate() != null && expandedResult.getBestBeforeDate().length() > 0) {
                    product_bestBeforeDate = expandedResult.getBestBeforeDate();
                }
                if (expandedResult.getExpirationDate() != null && expandedResult.getExpirationDate().length() > 0) {
                    product_expirationDate = expandedResult.getExpirationDate();
                }
                if (expandedResult.getLotNumber() != null && expandedResult.getLotNumber().length() > 0) {
                    product_lotNumber = expandedResult.getLotNumber();
                }
                if (expandedResult.getPackagingDate() != null && expandedResult.getPackagingDate().length() > 0) {
                    product_packagingDate = expandedResult.getPackagingDate();
                }
                if (expandedResult.getProductionDate() != null && expandedResult.getProductionDate().length() > 0) {
                    product_productionDate = expandedResult.getProductionDate();
                }
                if (expandedResult.getSscc() != null && expandedResult.getSscc().length() > 0) {
                    product_package = expandedResult.getSscc();
                }
                if (expandedResult.getWeight() != null && expandedResult.getWeight().length() > 0) {
                    product_weight = expandedResult.getWeight();
                }

                // Fields are written in the order code, package, lot, weight, then production,
                // packaging, best-before and expiration dates, with a comma only between fields
                // present.
                if (product_code != null && product_code.length() > 0) {
                    text += activity.getString(R.string.product_barcode) + "：" + product_code;
                }

                if (product_package != null && product_package.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_package_number) + "：" + product_package;
                }

                if (product_lotNumber != null && product_lotNumber.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_lot_number) + "：" + product_lotNumber;
                }

                if (product_weight != null && product_weight.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_weight) + "：" + product_weight;
                }

                if (product_productionDate != null && product_productionDate.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_production_date) + "：" + product_productionDate;
                }

                if (product_packagingDate != null && product_packagingDate.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_packaging_date) + "：" + product_packagingDate;
                }

                if (product_bestBeforeDate != null && product_bestBeforeDate.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_best_before_date) + "：" + product_bestBeforeDate;
                }

                if (product_expirationDate != null && product_expirationDate.length() > 0) {
                    text += (text != null && text.length() > 0) ? "，" : "";
                    text += activity.getString(R.string.product_expiration_date) + "：" + product_expirationDate;
                }

                // The Gson-parsed product detail always comes after all the barcode's own fields,
                // preceded by a full-width comma.
                text += product != null ? "，" + product.toString(activity) : "";
            } else {
                // Plain product codes yield only the ID, followed by the optional detail text.
                ProductParsedResult productResult = (ProductParsedResult) ProductParsedResult.parseResult(code.getResult());

                product_code = productResult.getProductID();
                item_type = SocialType.Product;
                item_code = productResult.getProductID();
                text += activity.getString(R.string.product_barcode) + "：" + product_code + (product != null ? "，" + product.toString(activity) : "");
            }

        } else if (code.getType().equals(ParsedResultType.SMS.toString())) {
            SMSParsedResult sms = (SMSParsedResult) SMSParsedResult.parseResult(code.getResult());

            String content = "";
            String tel = "";
            if (sms.getBody() != null && sms.getBody().length() > 0) {
                content = sms.getBody();
            }
            // Unlike the contact card, several SMS numbers are joined with full-width commas, so
            // ["1", "2"] becomes "1，2".
            if (sms.getNumbers() != null && sms.getNumbers().length > 0) {
                String tels = sms.getNumbers()[0];
                for (int i = 1; i < sms.getNumbers().length; i++) {
                    tels += "，" + sms.getNumbers()[i];
                }
                tel = tels;
            }

            item_type = SocialType.Sms;
            item_code = SocialType.Sms.name();
            // Both the number and message labels are always written, even when their values are
            // empty, so an SMS code with no body still ends in the sms label and "：".
            text = activity.getString(R.string.tel) + "：" + tel + "，" + activity.getString(R.string.sms) + "：" + content;
        } else if (code.getType().equals(ParsedResultType.TEL.toString())) {
            TelParsedResult telResult = (TelParsedResult) TelParsedResult.parseResult(code.getResult());
            String number = "";

            if (telResult.getNumber() != null && telResult.getNumber().length() > 0) {
                number = telResult.getNumber();
            }

            item_type = SocialType.Tel;
            item_code = SocialType.Tel.name();
            text = activity.getString(R.string.tel) + "：" + number;
        } else if (code.getType().equals(ParsedResultType.URI.toString())) {
            URIParsedResult url = (URIParsedResult) URIParsedResult.parseResult(code.getResult());

            Url uri = null;
            // Only length is checked here, not trimmed length as in the other branches, so a
            // whitespace-only detail still goes to Gson.
            if (code.getDetail() != null && code.getDetail().length() > 0) {
                uri = gson.fromJson(code.getDetail(), Url.class);
            }

            item_type = SocialType.Url;
            item_code = url.getURI();
            // The URI is the identifier. The parsed detail is joined with a space before the
            // full-width comma, unlike the other branches.
            text = activity.getResources().getString(R.string.url) + "：" + url.getURI() + (uri != null ? " ，" + uri.toString(activity) : "");

        } else if (code.getType().equals(ParsedResultType.WIFI.toString())) {
            // Shares the network name, password and encryption type as read from the code, with
            // each left empty when the code lacks it.
            WifiParsedResult wifi = (WifiParsedResult) WifiParsedResult.parseResult(code.getResult());

            String account = "";
            String password = "";
            String encryption = "";

            if (wifi.getSsid() != null && wifi.getSsid().length() > 0) {
                account = wifi.getSsid();
            }

            if (wifi.getPassword() != null && wifi.getPassword().length() > 0) {
                password = wifi.getPassword();
            }

            if (wifi.getNetworkEncryption() != null && wifi.getNetworkEncryption().length() > 0) {
                encryption = wifi.getNetworkEncryption();
            }

            item_type = SocialType.Wifi;
            item_code = SocialType.Wifi.name();
            // All three labels are always written, even with empty values. These label resources
            // are used without an added colon, so each value follows its label directly.
            text = activity.getString(R.string.wifi_account_lbl) + account + "，" + activity.getString(R.string.wifi_password_lbl) + password + "，" + activity.getString(R.string.wifi_type_lbl) + encryption;
        } else {
            // Any type not matched above is shared as plain text. When the raw text is empty, text
            // stays "" and the result carries only the app credit.
            if (code.getResult().getText() != null && code.getResult().getText().length() > 0) {
                text = activity.getString(R.string.text) + "：" + code.getResult().getText();
            }

            item_type = SocialType.Text;
            item_code = SocialType.Text.name();
        }

        // The app name and address come from string resources, so the credit that closes every
        // share follows the device language.
        String app_name = activity.getString(R.string.app_name);
        String app_url = activity.getString(R.string.app_url);
        // The third argument is the app name and address joined with "-". The fourth is the built
        // text followed by the same credit in full-width parentheses. The app address is also
        // passed as the share link.
        return new ShareItem(item_code, item_type, app_name + "-" + app_url, text + "（ " + app_name + "：" + app_url + " ）", img, activity.getString(R.string.app_url));
    }

    /**
     * Builds the share item first, because a SocialManager made here needs its identifier and
     * category. A caller-supplied manager is used unchanged, even if it was built for another
     * code.
     */
    public void shareCode(Activity activity, Code code, Bitmap img, SocialManager socialManager) {
        ShareItem shareItem = getShareContext(activity, code, img);

        // A new SocialManager is keyed by this item's identifier and SocialType, so each share
        // opened without a manager gets one matched to the code being shared.
        if (socialManager == null) {
            socialManager = new SocialManager(activity, shareItem.getCode(), shareItem.getType());
        }

        // Passes null as the second argument and the item's text, link and image, so openShare
        // works from exactly what getShareContext produced.
        socialManager.openShare(activity, null, shareItem.getText(), shareItem.getUrl(), shareItem.getImg());
    }

    /**
     * 早期展示页的分享：分享到全部平台
     */
    public void shareCode(Activity activity, Code code, Bitmap img, ShareType type) throws WriterException, IOException {
        // The cast to SocialManager is needed because a bare null would match both four-argument
        // overloads, and the call would not compile. The cast selects the overload that builds a
        // manager.
        shareCode(activity, code, img, (SocialManager) null);
    }

    /**
     * 早期展示页的分享：controller 是友盟的分享服务，分享仍由 SocialManager 打开
     */
    public void shareCode(Activity activity, Code code, Bitmap img, UMSocialService controller, ShareType type) throws WriterException, IOException {
        // Passes a null SocialManager, like the four-argument form, so a new SocialManager is
        // built for this code and opens the share.
        shareCode(activity, code, img, (SocialManager) null);
    }
}
