// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter.data;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.openalliance.ad.beans.metadata.PromoteInfo;

import java.util.List;
import java.util.Map;

/**
 * Never handed out, since no load fills.
 */
public interface INativeAd
{
    int getCreativeType();

    ImageInfo getIcon();

    List<ImageInfo> getImageInfos();

    boolean isVideoAd();

    VideoInfo getVideoInfo();

    String getUniqueId();

    AppInfo getAppInfo();

    String getTitle();

    String getDescription();

    PromoteInfo getPromoteInfo();

    BiddingInfo getBiddingInfo();

    void setVideoConfiguration(VideoConfiguration configuration);

    boolean isValid();

    boolean isExpired();

    void sendBiddingSuccess(Map<String, Object> map, ReportUrlListener listener);

    void sendBiddingFailed(Map<String, Object> map, ReportUrlListener listener);
}
