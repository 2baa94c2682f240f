// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.hms.ads;

public class VideoConfiguration
{
    /**
     * Settings are dropped here; the Huawei SDK keeps them.
     */
    public static class Builder
    {
        public Builder setStartMuted(boolean muted)
        {
            return this;
        }

        public Builder setAutoPlayNetwork(int network)
        {
            return this;
        }

        public VideoConfiguration build()
        {
            return new VideoConfiguration();
        }
    }
}
