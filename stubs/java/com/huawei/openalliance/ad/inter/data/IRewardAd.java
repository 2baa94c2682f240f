// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.openalliance.ad.inter.listeners.INonwifiActionListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.util.Map;

/**
 * Never handed out, since no load fills.
 */
public interface IRewardAd
{
    AppInfo getAppInfo();

    BiddingInfo getBiddingInfo();

    void setMobileDataAlertSwitch(boolean alert);

    void setVideoConfiguration(VideoConfiguration configuration);

    void setNonwifiActionListener(INonwifiActionListener listener);

    void show(Activity activity, IRewardAdStatusListener listener);

    boolean isValid();

    boolean isExpired();

    boolean hasShown();

    void sendBiddingSuccess(Map<String, Object> map, ReportUrlListener listener);

    void sendBiddingFailed(Map<String, Object> map, ReportUrlListener listener);
}
