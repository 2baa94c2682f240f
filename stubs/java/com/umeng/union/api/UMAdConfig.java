// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union.api;

public class UMAdConfig
{
    public static class Builder
    {
        public Builder setSlotId(String slotId)
        {
            return this;
        }

        public Builder setUserId(String userId)
        {
            return this;
        }

        public UMAdConfig build()
        {
            // The slot and user ids set on the builder are dropped, unlike the SDK, whose config
            // carries them into the load.
            return new UMAdConfig();
        }
    }
}
