/*
 * Ad-info repository whose network callback ends the request timeout differently when a response
 * carries aggregated third-party ads. On error, and on success without such an ad, the pending
 * timeout messages are removed at once. On success with one, they are left queued, and
 * cancelTimeoutTask clears them later. In every case the time since startTime and the timeout
 * state are logged and passed to requestListener.
 */
package com.hihonor.adsdk.aggregation.access;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.net.ApiResult;
import com.hihonor.adsdk.base.net.NetCallback;
import com.hihonor.adsdk.base.repository.AdInfoRepository;
import com.hihonor.adsdk.common.log.Logger;

public class AggAdRequest extends AdInfoRepository {
    private static final String TAG = "HnAggAdRequest";

    @Override
    protected NetCallback<BaseAdInfoResp> createCallback() {
        return new NetCallback<BaseAdInfoResp>() {
            @Override
            public void onSuccess(ApiResult<BaseAdInfoResp> result) {
                // A null data payload counts as a response without aggregated ads, so the timeout
                // is cleared.
                if (result.data != null && AggAdHelper.containsThirdAggAd(result.data)) {
                    Logger.info(TAG, "onResult aggAd is First");
                } else {
                    AggAdRequest.this.timeoutHandler.removeCallbacksAndMessages(null);
                }
                long endTime = System.currentTimeMillis();
                long costTime = endTime - AggAdRequest.this.startTime;
                boolean isTimeout = AggAdRequest.this.isResponseTimeout();
                Logger.info(TAG, "Ads response success time consuming is %s. isTimeout= %s", costTime, isTimeout);
                AggAdRequest.this.requestListener.onSuccess(result, isTimeout);
            }

            @Override
            public void onError(String msg, Throwable throwable) {
                AggAdRequest.this.timeoutHandler.removeCallbacksAndMessages(null);
                long endTime = System.currentTimeMillis();
                long costTime = endTime - AggAdRequest.this.startTime;
                boolean isTimeout = AggAdRequest.this.isRequestTimedOut();
                Logger.info(TAG, "Ads response fail time consuming is %s. isTimeout= %s", costTime, isTimeout);
                AggAdRequest.this.requestListener.onError(msg, throwable, isTimeout);
            }
        };
    }

    /**
     * Public entry to the base class's isRequestTimedOut for callers outside the repository
     * hierarchy.
     */
    public boolean isRequestTimeout() {
        return isRequestTimedOut();
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending callback and message on the
     * handler, not only one timeout task.
     */
    public void cancelTimeoutTask() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }
}
