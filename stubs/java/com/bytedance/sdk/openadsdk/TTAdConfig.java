// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig
{
    public static class Builder
    {
        /**
         * The id is dropped here; the SDK keeps it.
         */
        public Builder appId(String appId)
        {
            return this;
        }

        public TTAdConfig build()
        {
            return new TTAdConfig();
        }
    }
}
