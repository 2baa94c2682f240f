/*
 * Adapts an Honor reward video ad to the app's reward bidding model. The ad comes either from a
 * cached request or from a fresh request created with the reward name. Either way, a successful
 * load records reporting fields, reports success with or without a price depending on the slot's
 * bidding type, and then marks the ad as cached. directShowAd attaches event forwarding and shows
 * the ad, turning the SDK reward callback into a granted reward. Wins and losses are reported
 * through HonorAd only when an ad exists.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.api.reward.RewardItem;
import com.hihonor.adsdk.base.callback.AdListener;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.HonorAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.HonorRewardAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class HonorRewardAdBidding extends RewardAdBidding {
	private RewardExpressAd ad;
	/**
	 * Passed to every new reward request that loadBiddingAd creates.
	 */
	private final String rewardName;

	public HonorRewardAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot, String rewardName) {
		super(adCachedManager, adBiddingSlot, adSlot);
		this.rewardName = rewardName;
	}

	/**
	 * Accepts any Honor reward request that already holds an ad. Unlike the native variant, there
	 * is no expiration check here.
	 */
	@Override
	protected boolean setCachedAdRequest(AdRequest adRequest) {
		if (adRequest instanceof HonorRewardAdRequest) {
			HonorRewardAdRequest request = (HonorRewardAdRequest) adRequest;
			RewardExpressAd rewardExpressAd = request.getAd();
			if (rewardExpressAd != null) {
				this.adRequest = request;
				initAdListener(request);
				loadAdSuccess(rewardExpressAd);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void loadBiddingAd(Activity activity, AdBidding baseAdBidding, long timeout) {
		HonorRewardAdRequest request = new HonorRewardAdRequest(adCacheKey, adSlot.SlotId, rewardName);
		this.adRequest = request;
		initAdListener(request);
		request.loadAd();
	}

	private void initAdListener(HonorRewardAdRequest request) {
		request.setOnAdListener(new RewardAdLoadListener() {
			@Override
			public void onFailed(String errCode, String errMsg) {
				runOnLoadThread(() -> {
					ErrorInfo errorInfo = HonorAd.getErrorInfo(errCode, errMsg);
					callLoadAdFail(errorInfo.code, errorInfo.msg);
					// If show was requested before loading finished, the load failure is also
					// reported as a show error.
					if (isShowCalled.get()) {
						callAdShowError(errorInfo.code, errorInfo.msg);
					}
				});
			}

			@Override
			public void onLoadSuccess(RewardExpressAd rewardAd) {
				runOnLoadThread(() -> {
					if (rewardAd == null) {
						callLoadAdFail(30005, "广告请求成功，但返回结果是空");
					} else {
						loadAdSuccess(rewardAd);
					}
				});
			}
		});
	}

	private void loadAdSuccess(RewardExpressAd rewardAd) {
		this.ad = rewardAd;
		this.adRequestId = ad.getRequestId();
		this.appPackage = ad.getAppPackage();
		this.appName = ad.getAppName();
		// The title falls back to the app name, then to the brand.
		this.adTitle = ad.getTitle();
		if (Validation.isBlank(adTitle)) {
			this.adTitle = ad.getAppName();
			if (Validation.isBlank(this.adTitle)) {
				this.adTitle = ad.getBrand();
			}
		}
		this.adCorporation = ad.getDeveloperName();
		List<String> images = ad.getImages();
		// The material URL is set only when the image list is non-empty: the first image, or the
		// logo if that image is blank.
		if (images != null && !images.isEmpty()) {
			this.adMaterialUrl = images.get(0);
			if (Validation.isBlank(this.adMaterialUrl)) {
				this.adMaterialUrl = ad.getLogo();
			}
		}
		if (adSlot.BiddingType == AdBiddingType.Common) {
			callLoadAdSuccess();
		} else {
			callLoadAdSuccess((int) ad.getEcpm());
		}
		// Runs only after success has been reported.
		callAdCache(true);
	}

	/**
	 * With no ad it reports show error 30005 and returns false. Otherwise it attaches the listener
	 * before showing, so the first impression is forwarded. The SDK close event maps to
	 * callAdClose.
	 */
	@Override
	protected boolean directShowAd(Activity activity) {
		if (ad == null) {
			callAdShowError(30005, "展示失败，广告为空");
			return false;
		}
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdImpressionFailed(int errCode, String errMsg) {
				callAdShowError(errCode, errMsg);
			}

			@Override
			public void onAdImpression() {
				callAdExpose();
			}

			@Override
			public void onAdClicked() {
				callAdClick();
			}

			@Override
			public void onAdClosed() {
				callAdClose();
			}
		});
		ad.show(activity, new RewardExpressAd.RewardAdStatusListener() {
			@Override
			public void onRewarded(RewardItem rewardItem) {
				// Any reward callback counts as a granted reward; rewardItem is not inspected.
				callAdReward(true);
			}

			@Override
			public void onRewardAdOpened() {

			}

			@Override
			public void onRewardAdClosed(boolean b) {

			}

			@Override
			public void onVideoError(int i) {

			}
		});
		return true;
	}

	/**
	 * Validity rests on the base, the request and a non-null ad; no expiration is checked.
	 */
	@Override
	public boolean isValid() {
		return super.isValid()
				&& adRequest != null
				&& adRequest.isValid()
				&& this.ad != null;
	}

	@Override
	public void notifyWinBidding(AdBidding highestBidding) {
		if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
			adLoadInfo.isReport = true;
			HonorAd.sendWinBidding(this.ad, ecpm, highestBidding);
		}
	}

	@Override
	protected boolean notifyLossBidding() {
		if (this.ad == null) {
			return false;
		}
		adLoadInfo.isReport = true;
		HonorAd.sendLossBidding(this.ad, highestBidding, biddingLossType);
		return true;
	}

	/**
	 * Releases only the request; the base destroy is not called here.
	 */
	@Override
	public void destroy() {
		if (adRequest != null) {
			adRequest.destroy();
		}
	}
}
