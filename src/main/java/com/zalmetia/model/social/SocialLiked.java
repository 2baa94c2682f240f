/*
 * Request data for liking a social item, named by type and code; its sign key joins app id, type,
 * code and timestamp with hyphens.
 */
package com.zalmetia.model.social;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

/**
 * 社交点赞
 */
public class SocialLiked extends AppData implements BaseData {

    /**
     * Social: 社交类型, Code: 社交项目
     */
    public String SocialType;
    public String SocialCode;

    @Override
    public String getSignKey(long timeStamp) {
        return AppId + "-" + SocialType + "-" + SocialCode + "-" + timeStamp;
    }
}
