/*
 * Puts a TTNativeExpressAd express ad into the bidding flow. It also derives the ad's material
 * type from the SDK's image mode. A cached CsjExpressAdRequest is reused when its ad list is not
 * empty; otherwise loadBiddingAd starts a new request. Either path attaches the same listener and
 * ends in loadAdSuccess. loadAdSuccess records the request id and the material type before
 * reporting success. render connects the SDK's interaction and dislike callbacks to the base call
 * methods and then starts the SDK render.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.CsjExpressAdRequest;

import java.util.List;
import java.util.Map;

public class CsjExpressAdBidding extends ExpressAdBidding {
	private TTNativeExpressAd ad;

	public CsjExpressAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
		super(biddingAdCachedManager, adBiddingSlot, adSlot);
	}

	@Override
	protected boolean setCachedAdRequest(AdRequest adRequest) {
		// A cached request is accepted only when its ad list is non-null and non-empty; only the
		// first ad is used.
		if (adRequest instanceof CsjExpressAdRequest) {
			CsjExpressAdRequest csjExpressAdRequest = (CsjExpressAdRequest) adRequest;
			List<TTNativeExpressAd> ads = csjExpressAdRequest.getAd();
			if (ads != null && !ads.isEmpty()) {
				ad = ads.get(0);
				// The request is stored before success is reported, so isValid and destroy see it.
				this.adRequest = csjExpressAdRequest;
				initAdListener(csjExpressAdRequest);
				loadAdSuccess(ad);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void loadBiddingAd(Activity activity, AdBidding defaultAdBidding, long loadingAdExpiredTime) {
		CsjExpressAdRequest csjExpressAdRequest = new CsjExpressAdRequest(adCacheKey, adSlot.SlotId, 1);
		// The request is stored before loadAd, so destroy can release it while it is still
		// loading.
		this.adRequest = csjExpressAdRequest;
		initAdListener(csjExpressAdRequest);
		csjExpressAdRequest.loadAd(activity);
	}

	private void initAdListener(CsjExpressAdRequest csjExpressAdRequest) {
		csjExpressAdRequest.setOnAdListener(new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(final int code, final String message) {
				// SDK callbacks move to the load thread before they change bidding state.
				runOnLoadThread(new Runnable() {
					@Override
					public void run() {
						callLoadAdFail(code, message);
						// After render has been requested, a load error is also reported once as a
						// show error.
						if (isRenderCalled.get()) {
							callAdShowError(code, message);
						}
					}
				});
			}

			@Override
			public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
				runOnLoadThread(new Runnable() {
					@Override
					public void run() {
						// A successful response with a null or empty list is turned into a load
						// failure.
						if (list == null || list.isEmpty()) {
							callLoadAdFail(20001, "广告请求成功，但返回结果是空");
						} else {
							// Any ads after the first are ignored.
							loadAdSuccess(list.get(0));
						}
					}
				});
			}
		});
	}

	private void loadAdSuccess(TTNativeExpressAd ad) {
		this.ad = ad;
		// A present "request_id" entry overwrites adRequestId; a missing map or entry keeps the
		// earlier value.
		Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
		if (mediaExtraInfo != null) {
			Object object = mediaExtraInfo.get("request_id");
			if (object != null) {
				adRequestId = object.toString();
			}
		}
		// Map the SDK's image mode codes to a material type
		switch (ad.getImageMode()) {
			// Examples: mode 3 falls through to the same branch as 2 and gives HorizontalImage,
			// mode 131 gives VerticalVideo, and an unlisted mode such as 7 gives Other. Each load
			// overwrites the field.
			case 2:
			case 3:
				biddingMaterialType = BiddingMaterialType.HorizontalImage;
				break;
			case 4:
				biddingMaterialType = BiddingMaterialType.ThreeImage;
				break;
			case 5:
				biddingMaterialType = BiddingMaterialType.HorizontalVideo;
				break;
			case 15:
			case 131:
			case 166:
				biddingMaterialType = BiddingMaterialType.VerticalVideo;
				break;
			case 16:
				biddingMaterialType = BiddingMaterialType.VerticalImage;
				break;
			default:
				biddingMaterialType = BiddingMaterialType.Other;
				break;
		}
		// Reported last, so the ad, the request id and the material type are all set before
		// success is announced.
		callLoadAdSuccess();
	}

	@Override
	public void render(Activity activity) {
		super.render(activity);
		// Rendering without an ad fails at once, and no SDK callbacks are set up.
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
				// The SDK passes the message before the code; the arguments are reordered here for
				// callAdRenderFail.
				callAdRenderFail(code, msg);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// A successful render with no view is reported as a failure, so getAdView never
				// receives null from this path.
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
				// Any dislike selection closes the ad.
				callAdClose();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onShow() {

			}
		});
		// Rendering starts only after both callbacks are set.
		ad.render();
	}

	@Override
	public boolean isValid() {
		// The request and ad checks run only when the base class reports the ad as valid.
		boolean result = super.isValid();
		if (result) {
			result = adRequest != null && adRequest.isValid() && ad != null;
		}
		return result;
	}

	@Override
	public void destroy() {
		// Only the request is released; the ad field is left set, so isValid depends on the
		// request's own validity.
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
