/*
 * Runs one fullscreen reward ad load through the ad SDK, with every on-screen reward message built
 * from rewardName. loadAd gets a request from AiClkAdManager, attaches an extra Bundle of display
 * texts and forwards the SDK's failure string or loaded object to the listener from
 * setOnAdListener. A success also stamps loadedTime and stores the object for getAd, and destroy
 * releases that object at most once. The uninitialised-SDK failure is reported synchronously
 * inside loadAd, so the listener should be set before loadAd.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QLocation;
import com.zalmetia.json.JsonManager;
import com.zalmetia.location.Location;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.QuMengAd;
import com.zalmetia.model.ad.bidding.ErrorCode;

public class QmRewardAdRequest extends AdRequest {
    //是否可以销毁
    private boolean canDestroy = true;
    /**
     * Stays null until a load succeeds.
     */
    private IMultiAdObject ad;
    /**
     * Inserted verbatim into each reward message of the descriptions payload.
     */
    private final String rewardName;
    private AdRequestParam.ADLoadListener onAdListener;

    public QmRewardAdRequest(String slotId, Context context, String scene, String rewardName) {
        super(slotId, scene);
        this.rewardName = rewardName;
    }

    public void loadAd() {
        IMultiAdRequest request = AiClkAdManager.getInstance().createAdRequest();
        // A null request means the SDK is not ready. This is reported as an ADN_UN_INIT error in
        // JSON form, matching the string shape of SDK failures.
        if (request == null) {
            if (onAdListener != null) {
                onAdListener.onAdFailed(JsonManager.toJson(new QuMengAd.AdError(ErrorCode.ADN_UN_INIT, "广告平台未初始化")));
            }
        } else {
            //文案
            Bundle bundle = new Bundle();
            // The fullscreen flag is passed as the integer 1.
            bundle.putInt("fullscreen", 1);//是否全屏
            // The descriptions value is one JSON object built by string concatenation, with
            // rewardName spliced into each message. For example, with rewardName "X",
            // countdown_award_des becomes "可领X" and countdown_success_des becomes "X已到账".
            bundle.putString(
                    "descriptions",
                    "{"
                            + "\"countdown_award_des\":\"可领" + rewardName + "\","
                            + "\"close_dialog_title\":\"任务提示\","
                            + "\"close_dialog_des\":\"观看完整广告可获得" + rewardName + "\","
                            + "\"close_dialog_exit_des\":\"放弃" + rewardName + "\","
                            + "\"close_dialog_continue_btn_des\":\"继续观看\","
                            + "\"countdown_wait_des\":\"" + rewardName + "即将到账\","
                            + "\"countdown_success_des\":\"" + rewardName + "已到账\","
                            + "\"countdown_repeat_des\":\"不能重复领取" + rewardName + "\","
                            + "\"countdown_fail_des\":\"领取" + rewardName + "失败\""
                            + "}");

            // Unlike the express request, no ad count or expected picture size is set, and the
            // text Bundle travels through extraBundle.
            AdRequestParam.Builder builder = new AdRequestParam.Builder()
                    .adslotID(this.slotId)
                    .adType(4)
                    .extraBundle(bundle)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onAdFailed(String s) {
                            if (onAdListener != null) {
                                onAdListener.onAdFailed(s);
                            }
                        }

                        // The monotonic load time is recorded before the ad is stored and handed
                        // to the outer listener.
                        @Override
                        public void onADLoaded(IMultiAdObject adObject) {
                            //记录加载时间
                            loadedTime = SystemClock.elapsedRealtime();

                            ad = adObject;
                            if (onAdListener != null) {
                                onAdListener.onADLoaded(adObject);
                            }
                        }
                    });

            //定位
            Location location = OperatorInfo.getInstance().getXyLocation();
            // Location is attached only when one is known, with the third QLocation value passed
            // as 0.
            if (location != null) {
                builder.setQLocation(new QLocation(location.latitude, location.longitude, 0));
            }

            request.invokeADV(builder.build());
        }
    }

    @Override
    public void destroy() {
        // canDestroy is cleared before the SDK call, so repeated destroy calls release the ad only
        // once. Calls made before a successful load do nothing.
        if (canDestroy && ad != null) {
            canDestroy = false;
            ad.destroy();
        }
    }

    public IMultiAdObject getAd() {
        return this.ad;
    }

    public void setOnAdListener(AdRequestParam.ADLoadListener onAdListener) {
        this.onAdListener = onAdListener;
    }
}
