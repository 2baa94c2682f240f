// Stand-in for Huawei FastEngine's FastSDKEngine: only its launch callback type is used.
package com.huawei.fastengine.fastview;

public class FastSDKEngine
{
    public interface LaunchCallback
    {
        void onSuccess();

        void onFail(int errCode, String errMsg);
    }
}
