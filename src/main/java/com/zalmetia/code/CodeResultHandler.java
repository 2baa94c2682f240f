/*
 * Turns decoded code contents into intents that open another app: an email draft, a new calendar
 * event or a contact entry. Each public method fills an intent with only the values that are
 * present, asks the activity's package manager whether any app can handle it, and then either
 * starts that app or shows a short ToastDialog message. Thrown errors are caught and shown as a
 * failure toast. Contact type words from the code are turned into ContactsContract type constants
 * through parallel string and value tables before they are attached.
 */
package com.zalmetia.code;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.zalmetia.R;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 编码结果处理
 */
public class CodeResultHandler {

    // 联系人类型
    private static final int NO_TYPE = -1;
    /**
     * Each *_TYPE_STRINGS array is matched by index with the *_TYPE_VALUES array of the same kind,
     * so both must keep the same order and length. A string with no value at its index would throw
     * in doToContractType. Unmatched words give NO_TYPE (-1), and callers test type >= 0, which
     * works because the ContactsContract constants used here are positive.
     */
    private static final String[] EMAIL_TYPE_STRINGS = {"home", "work", "mobile"};
    private static final String[] PHONE_TYPE_STRINGS = {"home", "work", "mobile", "fax", "pager", "main"};
    private static final String[] ADDRESS_TYPE_STRINGS = {"home", "work"};
    private static final int[] EMAIL_TYPE_VALUES = {
            ContactsContract.CommonDataKinds.Email.TYPE_HOME,
            ContactsContract.CommonDataKinds.Email.TYPE_WORK,
            ContactsContract.CommonDataKinds.Email.TYPE_MOBILE,
    };
    /**
     * The phone word "fax" maps to the work-fax constant; there is no home-fax entry.
     */
    private static final int[] PHONE_TYPE_VALUES = {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK,
            ContactsContract.CommonDataKinds.Phone.TYPE_PAGER,
            ContactsContract.CommonDataKinds.Phone.TYPE_MAIN
    };
    private static final int[] ADDRESS_TYPE_VALUES = {
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
    };


    /**
     * 所属Activity
     */
    private final Activity activity;

    /**
     * The activity serves both to look up handling apps through its package manager and to start
     * them.
     */
    public CodeResultHandler(Activity activity) {
        this.activity = activity;
    }


    /**
     * 放入Intent额外数据
     */
    private static void putExtra(Intent intent, String key, String value) {
        // The key is left unset when Validation.isBlank reports the value blank, so the receiving
        // app gets no entry rather than an empty field. Every single-string extra in this class
        // goes through here.
        if (!Validation.isBlank(value)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * 转换为电邮联系人类型
     */
    private static int toEmailContractType(String type) {
        return doToContractType(type, EMAIL_TYPE_STRINGS, EMAIL_TYPE_VALUES);
    }

    /**
     * 转换为手机联系人类型
     */
    private static int toPhoneContractType(String type) {
        return doToContractType(type, PHONE_TYPE_STRINGS, PHONE_TYPE_VALUES);
    }

    /**
     * 转换为地址联系人类型
     */
    private static int toAddressContractType(String type) {
        return doToContractType(type, ADDRESS_TYPE_STRINGS, ADDRESS_TYPE_VALUES);
    }

    /**
     * 执行转换成联系人类型
     * @param type 原联系人类型
     * @param typeStrings 类型字符串数组
     * @param typeValues 类型值数组
     */
    private static int doToContractType(String type, String[] typeStrings, int[] typeValues) {
        // A null type word yields NO_TYPE, so the caller attaches no type extra.
        if (type == null) {
            return NO_TYPE;
        }
        // Entries are scanned in order and the first prefix match wins. Only an all-lowercase or
        // all-uppercase prefix matches: "WORK;PREF" hits index 1 of PHONE_TYPE_STRINGS and returns
        // TYPE_WORK, while "Work" matches nothing and returns NO_TYPE.
        for (int i = 0; i < typeStrings.length; i++) {
            String typeString = typeStrings[i];
            if (type.startsWith(typeString) || type.startsWith(typeString.toUpperCase(Locale.ENGLISH))) {
                return typeValues[i];
            }
        }
        return NO_TYPE;
    }


    /**
     * 发送电邮
     */
    public void sendEmail(String[] emails, String[] ccs, String[] bccs, String subject, String text) {
        try {
            // ACTION_SENDTO with a bare mailto: URI limits matching to apps that handle the mailto
            // scheme. Recipients travel as array extras instead of in the URI.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // Null or empty recipient arrays are skipped, so no empty extra is sent.
            if (emails != null && emails.length != 0) {
                intent.putExtra(Intent.EXTRA_EMAIL, emails);
            }
            if (ccs != null && ccs.length != 0) {
                intent.putExtra(Intent.EXTRA_CC, ccs);
            }
            if (bccs != null && bccs.length != 0) {
                intent.putExtra(Intent.EXTRA_BCC, bccs);
            }
            putExtra(intent, Intent.EXTRA_SUBJECT, subject);
            putExtra(intent, Intent.EXTRA_TEXT, text);

            // 本机上没有APP处理
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                ToastDialog.show(R.string.email_no_app, Toast.LENGTH_SHORT);
            }
            else {
                activity.startActivity(intent);
            }
        }
        catch (Throwable t) {
            // Any exception while building or starting the intent, such as
            // ActivityNotFoundException from startActivity, ends in the send-failed toast.
            ToastDialog.show(R.string.send_failed, Toast.LENGTH_SHORT);
        }
    }


    /**
     * 添加日程事件
     * @param summary 摘要 主题
     * @param startValue 开始时间(ms)
     * @param allDay 是否是全天
     * @param endValue 结束时间
     * @param location 地点
     * @param description 描述
     * @param attendees 参与者
     */
    public void addCalendarEvent(String summary,
                                 long startValue,
                                 boolean allDay,
                                 long endValue,
                                 String location,
                                 String description,
                                 String[] attendees) {

        // The insert asks for a single event item. Begin and end times are always set, in
        // milliseconds as passed in.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setDataAndType(CalendarContract.Events.CONTENT_URI, "vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startValue);
        // The all-day extra is only added when true, so false leaves the calendar app's default.
        if (allDay) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        }
        // A negative endValue means no end was given. A timed event then gets zero length, with
        // end equal to start. An all-day event starting at 0 ends at 86400000, which is 24 × 60 ×
        // 60 × 1000.
        if (endValue < 0L) {
            if (allDay) {
                // 全天事件默认持续一天(ms)
                endValue = startValue + 86400000L;
            }
            else {
                endValue = startValue;
            }
        }
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endValue);
        putExtra(intent, CalendarContract.Events.TITLE, summary);
        putExtra(intent, CalendarContract.Events.EVENT_LOCATION, location);
        putExtra(intent, CalendarContract.Events.DESCRIPTION, description);
        // Attendees are sent under EXTRA_EMAIL only when at least one is present.
        if (attendees != null && attendees.length > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, attendees);
        }

        // 尝试用Insert
        boolean editNow = true;
        // editNow stays true if no app resolves ACTION_INSERT or if starting it throws. The
        // exception is swallowed here because the ACTION_EDIT attempt below reports any failure.
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                editNow = false;
            }
        }
        catch (Throwable t) { }

        // 无法 Insert, 直接用Edit
       if (editNow) {
           try {
               // The same intent, with all its extras, is retried under ACTION_EDIT. Only this
               // second attempt shows toasts.
               intent.setAction(Intent.ACTION_EDIT);
               if (intent.resolveActivity(activity.getPackageManager()) == null) {
                   ToastDialog.show(R.string.calendar_no_app, Toast.LENGTH_SHORT);
               }
               else {
                   activity.startActivity(intent);
               }
           }
           catch (Throwable t) {
               ToastDialog.show(R.string.add_failed, Toast.LENGTH_SHORT);
           }
       }
    }


    /**
     * 添加联系人
     */
    public void addContact(String[] names,
                           String[] nicknames,
                           String pronunciation,
                           String[] phones,
                           String[] phoneTypes,
                           String[] emails,
                           String[] emailTypes,
                           String note,
                           String instantMessenger,
                           String address,
                           String addressType,
                           String org,
                           String title,
                           String[] urls,
                           String birthday,
                           String[] geo) {
        try {
            // ACTION_INSERT_OR_EDIT lets the contacts app either create a new contact or add these
            // fields to an existing one.
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

            intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            // Only the first entry of names is used.
            if (names != null && names.length > 0) {
                putExtra(intent, ContactsContract.Intents.Insert.NAME, names[0]);
            }
            putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);

            if (phones != null) {
                // With n keys in CodeContents.PHONE_KEYS, only phones[0] to phones[n-1] are used.
                // The type for phones[index] comes from phoneTypes[index]. It is attached under
                // the matching PHONE_TYPE_KEYS slot only when it maps to a known constant.
                int phonesCount = Math.min(phones.length, CodeContents.PHONE_KEYS.length);
                for (int index = 0; index < phonesCount; index++) {
                    putExtra(intent, CodeContents.PHONE_KEYS[index], phones[index]);

                    if (phoneTypes != null && index < phoneTypes.length) {
                        int type = toPhoneContractType(phoneTypes[index]);
                        if (type >= 0) {
                            intent.putExtra(CodeContents.PHONE_TYPE_KEYS[index], type);
                        }
                    }
                }
            }
            if (emails != null) {
                // Emails follow the same slot limit and index-matched typing as phones, using the
                // email key tables.
                int emailsCount = Math.min(emails.length, CodeContents.EMAIL_KEYS.length);
                for (int index = 0; index < emailsCount; index++) {
                    putExtra(intent, CodeContents.EMAIL_KEYS[index], emails[index]);
                    if (emailTypes != null && index < emailTypes.length) {
                        int type = toEmailContractType(emailTypes[index]);
                        if (type >= 0) {
                            intent.putExtra(CodeContents.EMAIL_TYPE_KEYS[index], type);
                        }
                    }
                }
            }

            // Website, birthday and nickname are passed as ContentValues data rows under
            // Insert.DATA. Each row is tagged by its MIMETYPE.
            ArrayList<ContentValues> values = new ArrayList<ContentValues>();
            if (urls != null) {
                for (String url : urls) {
                    if (url != null && !url.isEmpty()) {
                        ContentValues value = new ContentValues(2);
                        value.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                        value.put(ContactsContract.CommonDataKinds.Website.URL, url);
                        values.add(value);
                        // The break keeps only the first non-null, non-empty URL; later ones are
                        // ignored.
                        break;
                    }
                }
            }
            // The birthday text is stored unparsed as the event START_DATE. Only null is skipped,
            // so an empty string still adds a row.
            if (birthday != null) {
                ContentValues value = new ContentValues(3);
                value.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                value.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                value.put(ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
                values.add(value);
            }
            if (nicknames != null) {
                for (String nickname : nicknames) {
                    if (nickname != null && !nickname.isEmpty()) {
                        ContentValues value = new ContentValues(3);
                        value.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                        value.put(ContactsContract.CommonDataKinds.Nickname.TYPE, ContactsContract.CommonDataKinds.Nickname.TYPE_DEFAULT);
                        value.put(ContactsContract.CommonDataKinds.Nickname.NAME, nickname);
                        values.add(value);
                        // As with URLs, only the first non-empty nickname is added.
                        break;
                    }
                }
            }
            // DATA is attached only when at least one row was built.
            if (!values.isEmpty()) {
                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, values);
            }

            // Each part is prefixed with a newline, and substring(1) drops the first one. So note
            // "hi" with geo {"1","2"} becomes "hi\n1,2". geo needs at least two entries, and only
            // the first two are used.
            StringBuilder aggregatedNotes = new StringBuilder();
            if (note != null) {
                aggregatedNotes.append('\n').append(note);
            }
            if (geo != null && geo.length >= 2) {
                aggregatedNotes.append('\n').append(geo[0]).append(',').append(geo[1]);
            }
            if (aggregatedNotes.length() > 0) {
                putExtra(intent, ContactsContract.Intents.Insert.NOTES, aggregatedNotes.substring(1));
            }

            String aggregatedIMs = instantMessenger;
            // An "xmpp:" prefix selects the Jabber protocol and is cut off, so "xmpp:user@host"
            // stores the handle "user@host". Any other value is passed through as the handle with
            // no protocol set.
            if (aggregatedIMs != null && aggregatedIMs.startsWith("xmpp:")) {
                intent.putExtra(ContactsContract.Intents.Insert.IM_PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER);
                intent.putExtra(ContactsContract.Intents.Insert.IM_HANDLE, aggregatedIMs.substring(5));
            }
            else {
                putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, aggregatedIMs);
            }
            putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
            // The postal type is only set when addressType maps to home or work.
            if (addressType != null) {
                int type = toAddressContractType(addressType);
                if (type >= 0) {
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, type);
                }
            }
            putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
            putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);

            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                ToastDialog.show(R.string.card_no_app, Toast.LENGTH_SHORT);
            }
            else {
                // The add tip is shown just before the contacts app is launched.
                ToastDialog.show(R.string.card_add_tip, Toast.LENGTH_SHORT);
                activity.startActivity(intent);
            }
        }
        catch (Throwable t) {
            // Any exception while building or starting the intent shows the add-failed toast.
            ToastDialog.show(R.string.add_failed, Toast.LENGTH_SHORT);
        }
    }
}
