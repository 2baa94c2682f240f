/*
 * Request data recording that a social item was shared to a platform; the platform name is not
 * part of the sign key, which uses only app id, type, code and timestamp.
 */
package com.zalmetia.model.social;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

/**
 * 社交分享
 */
public class SocialShare extends AppData implements BaseData {

    /**
     * Social: 社交类型, Code: 社交项目
     */
    public String SocialType;
    public String SocialCode;

    /**
     * 分享平台
     */
    public String SharePlatform;

    @Override
    public String getSignKey(long timeStamp) {
        return AppId + "-" + SocialType + "-" + SocialCode + "-" + timeStamp;
    }
}
