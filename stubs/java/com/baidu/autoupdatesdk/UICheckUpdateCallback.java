// Stand-in for the Baidu AutoUpdate SDK's UICheckUpdateCallback.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback
{
    void onCheckComplete();
}
