// Stand-in for Umeng Push's UPushAliasCallback.
package com.umeng.message.api;

public interface UPushAliasCallback
{
    void onMessage(boolean success, String message);
}
