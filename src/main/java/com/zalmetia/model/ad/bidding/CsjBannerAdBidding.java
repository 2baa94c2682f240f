/*
 * Puts a TTNativeExpressAd banner into the bidding flow. An ad comes from one of two paths:
 * setCachedAdRequest reuses a cached CsjBannerAdRequest that already holds an ad, and
 * loadBiddingAd starts a new request. Both paths attach the same listener through initAdListener
 * and end in loadAdSuccess, which records the ad and its request id before reporting success.
 * render must come after a load. It connects the SDK's interaction and dislike callbacks to the
 * base call methods and then starts the SDK render.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.CsjBannerAdRequest;
import com.zalmetia.model.ad.request.OnCsjBannerAdListener;

import java.util.Map;

public class CsjBannerAdBidding extends BannerAdBidding {
	private TTNativeExpressAd ad;

	public CsjBannerAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
		super(biddingAdCachedManager, adBiddingSlot, adSlot);
	}

	@Override
	protected boolean setCachedAdRequest(AdRequest adRequest) {
		if (adRequest instanceof CsjBannerAdRequest) {
			CsjBannerAdRequest csjBannerAdRequest = (CsjBannerAdRequest) adRequest;
			TTNativeExpressAd ad = csjBannerAdRequest.getAd();
			if (ad != null) {
				// The request is stored before success is reported, so isValid and destroy can
				// reach it.
				this.adRequest = csjBannerAdRequest;
				// The listener is attached again so that later errors from the reused request
				// reach this instance.
				initAdListener(csjBannerAdRequest);
				loadAdSuccess(ad);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void loadBiddingAd(Activity activity, AdBidding defaultAdBidding, long loadingAdExpiredTime) {
		CsjBannerAdRequest csjBannerAdRequest = new CsjBannerAdRequest(adCacheKey, adSlot.SlotId);
		// The request is stored before loadAd, so destroy can release it while it is still
		// loading.
		this.adRequest = csjBannerAdRequest;
		initAdListener(csjBannerAdRequest);
		csjBannerAdRequest.loadAd(activity);
	}

	private void initAdListener(CsjBannerAdRequest csjBannerAdRequest) {
		csjBannerAdRequest.setOnAdListener(new OnCsjBannerAdListener() {
			@Override
			public void onError(final int code, final String message) {
				// Both SDK callbacks move onto the load thread before they touch bidding state.
				runOnLoadThread(new Runnable() {
					@Override
					public void run() {
						callLoadAdFail(code, message);
						// If render was already requested, the load failure also reaches the
						// banner listener as a show error.
						if (isRenderCalled.get()) {
							callAdShowError(code, message);
						}
					}
				});
			}

			@Override
			public void onLoad(final TTNativeExpressAd ad) {
				runOnLoadThread(new Runnable() {
					@Override
					public void run() {
						loadAdSuccess(ad);
					}
				});
			}
		});
	}

	/**
	 * When a "request_id" entry is present, it is copied through toString into adRequestId; a
	 * missing map or a missing entry leaves the earlier id unchanged.
	 */
	private void loadAdSuccess(TTNativeExpressAd ad) {
		this.ad = ad;
		Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
		if (mediaExtraInfo != null) {
			Object object = mediaExtraInfo.get("request_id");
			if (object != null) {
				adRequestId = object.toString();
			}
		}
		callLoadAdSuccess();
	}

	@Override
	public void render(Activity activity) {
		super.render(activity);
		// Rendering without a loaded ad fails at once, and no SDK callbacks are set up.
		if (ad == null) {
			callAdRenderFail(20001, "渲染失败，广告为空");
			return;
		}
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				callAdClick();
			}

			@Override
			public void onAdShow(View view, int type) {
				callAdExpose();
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				// The SDK passes the message before the code; the two are swapped here to fit
				// callAdRenderFail.
				callAdRenderFail(code, msg);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// A successful render with no view is reported as a render failure, so listeners
				// never receive a null view.
				if (view == null) {
					callAdRenderFail(ErrorCode.RENDER_FAIL, "渲染失败，视图为空");
				} else {
					callAdRenderSuccess(view);
				}
			}
		});
		ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				// Choosing any dislike option closes the banner.
				callAdClose();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onShow() {

			}
		});
		// Starts the SDK render only after both callbacks are set, so its outcome reaches the
		// listener.
		ad.render();
	}

	@Override
	public boolean isValid() {
		// The request checks run only when the base class reports the ad as valid; all three
		// conditions must hold.
		boolean result = super.isValid();
		if (result) {
			result = adRequest != null && adRequest.isValid() && ad != null;
		}
		return result;
	}

	@Override
	public void destroy() {
		// Only the request is destroyed, and the ad reference stays set.
		if (adRequest != null) {
			adRequest.destroy();
		}
	}

	@Override
	public void notifyWinBidding(AdBidding defaultAdBidding) {

	}

	@Override
	protected boolean notifyLossBidding() {
		return true;
	}
}
