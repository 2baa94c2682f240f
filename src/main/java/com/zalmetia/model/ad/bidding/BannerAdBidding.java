/*
 * Base for banner ads taking part in bidding. Subclasses report render results, show errors,
 * exposure, clicks and closes through the protected call methods. Each of those posts the matching
 * callback on the registered listener to the UI thread through ThreadUtils.runOnUIThread. render
 * sets isRenderCalled, and subclasses read that flag to decide whether a load error must also be
 * reported as a show error. callAdRenderSuccess keeps the rendered view for getAdView.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.task.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BannerAdBidding extends AdBidding {
	private View adView;
	/**
	 * Set by render and never cleared here; subclasses read it from their load callbacks.
	 */
	protected final AtomicBoolean isRenderCalled = new AtomicBoolean();
	/**
	 * Read and cleared only inside UI-thread runnables, so at most one onShowError reaches a
	 * listener.
	 */
	private boolean canCallAdShowError = true;
	protected OnExpressAdInteractionListener onBannerAdInteractionListener;

	public BannerAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
		// Every banner bidding shares the static bannerAdCachedManager as its cache.
		super(biddingAdCachedManager, BiddingAdCachedManager.bannerAdCachedManager, adBiddingSlot, adSlot);
		super.biddingMaterialType = BiddingMaterialType.Banner;
	}

	protected void callAdRenderFail(final int errorCode, final String errorMsg) {
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The runnable reads the listener field when it runs, not when it is posted, so a
				// listener set after posting still receives the event.
				if (onBannerAdInteractionListener != null) {
					onBannerAdInteractionListener.onRenderFail(errorCode, errorMsg);
				}
			}
		});
	}


	protected void callAdRenderSuccess(final View view) {
		// Stored on the calling thread before posting, so getAdView can return the view before the
		// listener has run.
		this.adView = view;
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (onBannerAdInteractionListener != null) {
					onBannerAdInteractionListener.onRenderSuccess(view);
				}
			}
		});
	}

	protected void callAdShowError(final int errorCode, final String errorMsg) {
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (canCallAdShowError) {
					if (onBannerAdInteractionListener != null) {
						// Cleared only when a listener actually receives the error, so an error
						// raised while no listener is set does not use up the single report.
						canCallAdShowError = false;
						onBannerAdInteractionListener.onShowError(errorCode, errorMsg);
					}
				}
			}
		});
	}

	@Override
	protected void callAdExpose() {
		// The base class handling runs first, then the listener is notified on the UI thread.
		super.callAdExpose();
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (onBannerAdInteractionListener != null) {
					onBannerAdInteractionListener.onExpose();
				}
			}
		});
	}

	@Override
	protected void callAdClick() {
		super.callAdClick();
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (onBannerAdInteractionListener != null) {
					onBannerAdInteractionListener.onClick();
				}
			}
		});
	}

	protected void callAdClose() {
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (onBannerAdInteractionListener != null) {
					onBannerAdInteractionListener.onClose();
				}
			}
		});
	}

	public void render(Activity activity) {
		// The CSJ subclasses call this first, so the flag is already set before the ad is checked
		// or rendered.
		isRenderCalled.set(true);
	}

	public View getAdView() {
		return adView;
	}

	public void setOnBannerAdInteractionListener(OnExpressAdInteractionListener onBannerAdInteractionListener) {
		this.onBannerAdInteractionListener = onBannerAdInteractionListener;
	}
}
