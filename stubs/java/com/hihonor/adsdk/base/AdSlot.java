// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base;

public class AdSlot
{
    /**
     * Every setter drops its value and build gives an empty slot, unlike the SDK's builder.
     */
    public static class Builder
    {
        public Builder setSlotId(String slotId)
        {
            return this;
        }

        public Builder setPreCacheVideo(boolean preCache)
        {
            return this;
        }

        public Builder setWidth(int width)
        {
            return this;
        }

        public Builder setHeight(int height)
        {
            return this;
        }

        public Builder setAdCount(int count)
        {
            return this;
        }

        public Builder setRenderType(int renderType)
        {
            return this;
        }

        public Builder setRewardName(String name)
        {
            return this;
        }

        public Builder setRewardAmount(double amount)
        {
            return this;
        }

        public Builder setTimeOutMillis(int timeout)
        {
            return this;
        }

        public AdSlot build()
        {
            return new AdSlot();
        }
    }
}
