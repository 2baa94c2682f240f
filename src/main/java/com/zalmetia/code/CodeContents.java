/*
 * Intent extra keys for inserting a contact, indexed by position. The i-th phone uses
 * PHONE_KEYS[i] with PHONE_TYPE_KEYS[i], and the i-th email uses EMAIL_KEYS[i] with
 * EMAIL_TYPE_KEYS[i], so at most three of each fit.
 */
package com.zalmetia.code;

import android.provider.ContactsContract;

/**
 * 添加联系人时电话、电邮及其类型的 Intent 键，依次为第一、二、三个
 */
public final class CodeContents
{
    public static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE
    };

    public static final String[] PHONE_TYPE_KEYS = {
            ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE
    };

    public static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL
    };

    public static final String[] EMAIL_TYPE_KEYS = {
            ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE
    };

    /**
     * Holds constants only and is never instantiated.
     */
    private CodeContents()
    {
    }
}
