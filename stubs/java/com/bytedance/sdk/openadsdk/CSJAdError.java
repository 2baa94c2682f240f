// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

public interface CSJAdError
{
    int getCode();

    String getMsg();
}
