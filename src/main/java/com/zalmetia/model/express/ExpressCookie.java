/*
 * Holds a cookie header string and its type name, and derives a time-dependent sign key from the
 * cookie.
 */
package com.zalmetia.model.express;

import com.zalmetia.http.request.BaseData;

public class ExpressCookie implements BaseData {

    public String Cookie = "_m_h5_tk_enc=YOUR_M_H5_TK_ENC; _m_h5_tk=YOUR_M_H5_TK; cookie2=YOUR_COOKIE2";

    /**
     * Stored as the enum constant's name string, here "UnKnow".
     */
    public String CookieType_2 = CookieType.UnKnow.name();

    @Override
    public String getSignKey(long nowTime) {
        return Cookie + "-" + nowTime;
    }
}
