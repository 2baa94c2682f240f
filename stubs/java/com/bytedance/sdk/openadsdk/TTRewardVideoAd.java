// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public interface TTRewardVideoAd
{
    interface RewardAdInteractionListener
    {
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onAdClose();

        void onVideoError();

        void onAdShow();
    }

    Map<String, Object> getMediaExtraInfo();

    long getExpirationTimestamp();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);
}
