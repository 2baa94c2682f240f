/*
 * Request data for obtaining a security code, adding an account type and an account to the
 * inherited AppData fields.
 */
package com.zalmetia.model.user;

import androidx.annotation.NonNull;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

/**
 * 获取安全码
 */
public class SecurityCode extends AppData implements BaseData {

    /**
     * 账号类型
     */
    public String AccountType;

    /**
     * 安全账号
     */
    public String SecurityAccount;

    @NonNull
    @Override
    public String getSignKey(long timeSpan) {
        // Joins the fields with hyphens in a fixed order; a null field appears as the text "null".
        return AppId + "-" + AppName + "-" + AccountType + "-" + SecurityAccount + "-" + timeSpan;
    }
}
