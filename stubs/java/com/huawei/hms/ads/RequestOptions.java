// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.hms.ads;

import java.util.List;

public class RequestOptions
{
    /**
     * Settings are dropped here; the Huawei SDK keeps them.
     */
    public static class Builder
    {
        public Builder addBiddingParamMap(String slotId, BiddingParam param)
        {
            return this;
        }

        public Builder setCur(List<String> currencies)
        {
            return this;
        }

        public Builder setTMax(Integer timeout)
        {
            return this;
        }

        public RequestOptions build()
        {
            return new RequestOptions();
        }
    }
}
