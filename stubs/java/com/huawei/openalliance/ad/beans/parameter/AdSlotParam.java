// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.beans.parameter;

import android.location.Location;

import com.huawei.hms.ads.RequestOptions;

import java.util.List;

public class AdSlotParam
{
    /**
     * Each setter here ignores its argument, and build gives an empty AdSlotParam, unlike the
     * SDK's builder, which carries these settings.
     */
    public static class Builder
    {
        public Builder setAdIds(List<String> adIds)
        {
            return this;
        }

        public Builder setDeviceType(int type)
        {
            return this;
        }

        public Builder setAdWidth(int width)
        {
            return this;
        }

        public Builder setAdHeight(int height)
        {
            return this;
        }

        public Builder setTest(boolean test)
        {
            return this;
        }

        public Builder setRequestOptions(RequestOptions options)
        {
            return this;
        }

        public Builder setGender(int gender)
        {
            return this;
        }

        public Builder setLocation(Location location)
        {
            return this;
        }

        public AdSlotParam build()
        {
            return new AdSlotParam();
        }
    }
}
