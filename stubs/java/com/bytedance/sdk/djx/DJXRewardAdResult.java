// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

import java.util.Map;

public class DJXRewardAdResult
{
    public DJXRewardAdResult(boolean verify, Map<String, Object> extra)
    {
    }
}
