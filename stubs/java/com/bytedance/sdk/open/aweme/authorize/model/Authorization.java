// Stand-in for the Douyin OpenSDK's Authorization: the sign-in answer.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization
{
    public static class Response extends BaseResp
    {
        public String authCode;

        @Override
        public int getType()
        {
            return 2;
        }
    }
}
