/*
 * Runs one ad load through the ad SDK and keeps the ad object it returns. loadAd gets a request
 * from AiClkAdManager, builds the parameters and forwards the SDK's failure string or loaded
 * object to the listener from setOnAdListener. A success also stamps loadedTime and stores the
 * object for getAd. destroy releases that object at most once. The listener field is read when
 * each outcome arrives, and an uninitialised SDK is reported synchronously inside loadAd, so the
 * listener should be set before loadAd.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.os.SystemClock;
import android.util.Size;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QLocation;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.json.JsonManager;
import com.zalmetia.location.Location;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.api.QuMengAd;
import com.zalmetia.model.ad.bidding.ErrorCode;

public class QmExpressAdRequest extends AdRequest {
    //是否可以销毁
    private boolean canDestroy = true;
    /**
     * Stays null until a load succeeds, and is replaced by each later successful load.
     */
    private IMultiAdObject ad;
    private final int adCount;
    private AdRequestParam.ADLoadListener onAdListener;
    /**
     * Used only to read the real screen size for splash slots.
     */
    private final Context context;

    public QmExpressAdRequest(String slotId, Context context, String scene, int adCount) {
        super(slotId, scene);
        this.context = context;
        this.adCount = adCount;
    }

    public void loadAd(String slotType) {
        IMultiAdRequest request = AiClkAdManager.getInstance().createAdRequest();
        // A null request means the SDK cannot serve ads yet. This is turned into an ADN_UN_INIT
        // error serialised as JSON, the same string form the SDK's own failures use.
        if (request == null) {
            if (onAdListener != null) {
                onAdListener.onAdFailed(JsonManager.toJson(new QuMengAd.AdError(ErrorCode.ADN_UN_INIT, "广告平台未初始化")));
            }
        } else {
            AdRequestParam.Builder builder = new AdRequestParam.Builder()
                    .adslotID(this.slotId)
                    .adCount(this.adCount)
                    .adType(3)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onAdFailed(String s) {
                            if (onAdListener != null) {
                                onAdListener.onAdFailed(s);
                            }
                        }

                        // The load time comes from elapsedRealtime, a monotonic clock unaffected
                        // by wall-clock changes, and is recorded before the ad is stored and
                        // handed on.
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

            // Only splash slots ask for a picture size, equal to the full real screen size; for a
            // 1080x2400 screen this passes expectedPicSize(1080, 2400).
            if (AdSlotType.Splash.name().equals(slotType)) {
                Size screenRealSize = ConfigManager.getScreenRealSize(context);
                builder.expectedPicSize(screenRealSize.getWidth(), screenRealSize.getHeight());
            }

            //定位
            Location location = OperatorInfo.getInstance().getXyLocation();
            // Location is optional; when none is known the request is sent without one, and the
            // third QLocation value is passed as 0.
            if (location != null) {
                builder.setQLocation(new QLocation(location.latitude, location.longitude, 0));
            }

            request.invokeADV(builder.build());
        }
    }

    @Override
    public void destroy() {
        // canDestroy is cleared before destroying, so a second call does nothing. A call made
        // before any ad has loaded releases nothing and leaves canDestroy true.
        if (canDestroy && ad != null) {
            canDestroy = false;
            ad.destroy();
        }
    }

    public IMultiAdObject getAd() {
        return this.ad;
    }

    /**
     * Replacing the listener after loadAd still takes effect for callbacks that have not yet
     * arrived.
     */
    public void setOnAdListener(AdRequestParam.ADLoadListener onAdListener) {
        this.onAdListener = onAdListener;
    }
}
