/*
 * Keeps one native ad view inside adLayout at a fixed child position, loading it, refreshing it by
 * carousel and reacting to the hosting activity's lifecycle. A load waits for initialization, then
 * passes canLoadAd, stops the carousel and calls initAd. It then takes a ready
 * NativeAdBiddingManager from nativeAdCacheManager or starts a fresh bidding load. showBiddingAd
 * builds a NativeGridAdView and registers it, and a successful render swaps the view into adLayout
 * through addAd. Exposure ends the load with loadFinished(true); every failure path either tries
 * the next cached ad or ends it with loadFinished(false). Flags such as isForeground, isVisible
 * and isLoadVisible come from ScrollAdManager and are re-checked inside each asynchronous
 * callback.
 */
package com.zalmetia.model.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.AdBiddingManager;
import com.zalmetia.model.ad.bidding.NativeAdBidding;
import com.zalmetia.model.ad.bidding.NativeAdBiddingManager;
import com.zalmetia.model.ad.bidding.OnAdListener;
import com.zalmetia.model.ad.bidding.OnNativeAdInteractionListener;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.cache.NativeAdCacheManager;
import com.zalmetia.model.ad.render.NativeGridAdView;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendScrollView;

public class NativeGridAdManager extends ScrollAdManager {

    /**
     * Preferred child index for the ad inside adLayout; addAd clamps it to the current child
     * count.
     */
    private final int showIndex;
    private final BiddingAdCachedManager biddingCachedManager;

    /**
     * May be null; then every ad is loaded fresh, shown directly and never cached.
     */
    private final NativeAdCacheManager nativeAdCacheManager;
    private final ViewGroup adLayout;
    /**
     * The ad view currently inserted in adLayout, or null when none is shown; it is removed before
     * a replacement is added.
     */
    private View adView;
    /**
     * Invoked each time an ad view is inserted into or removed from adLayout.
     */
    private final OnActionListener onAdChangedListener;

    public NativeGridAdManager(Fragment fragment, BiddingAdCachedManager biddingCachedManager,
                               NativeAdCacheManager nativeAdCacheManager,
                               ViewGroup adLayout,
                               ExtendScrollView scrollView,
                               int showIndex,
                               OnActionListener onAdChangedListener) {
        // The base class gets the configured native visibility height, converted from dp to pixels
        // for this activity.
        super(fragment.getActivity(), adLayout, scrollView, ConfigManager.convertDpToPx(fragment.getActivity(), OperatorInfo.getInstance().getAdBiddingApi().NativeValidHieght));
        FragmentActivity activity = fragment.getActivity();
        this.biddingCachedManager = biddingCachedManager;
        this.nativeAdCacheManager = nativeAdCacheManager;
        this.adLayout = adLayout;

        this.showIndex = showIndex;
        this.onAdChangedListener = onAdChangedListener;
        // Observes the hosting activity's lifecycle, not the fragment's, forwarding resume, pause
        // and destroy to the base class.
        LifecycleObserver observer = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                resume();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {
                pause();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                destroy();
            }
        };
        activity.getLifecycle().addObserver(observer);
    }


    @Override
    protected boolean canCarousel() {
        // The carousel also requires adLayout to be shown, which View.isShown checks up through
        // every ancestor's visibility.
        return super.canCarousel() && adLayout.isShown();
    }

    @Override
    protected long getShowCarouselInterval() {
        return operatorInfo.getAdBiddingApi().NativeShowCarouselInterval;
    }

    @Override
    protected long getClickCarouselInterval() {
        return operatorInfo.getAdBiddingApi().NativeClickCarouselInterval;
    }

    @Override
    protected void onCarouselAd() {
        // Carousel reloads pass true so canLoadAd can apply its carousel-specific check.
        loadAd(true);
    }

    /**
     * Lets the current bidding manager react to regained connectivity first, then requests a
     * normal, non-carousel load.
     */
    public void onNetworkAvailable() {
        if (adBiddingManager != null) {
            adBiddingManager.onNetworkAvailable();
        }
        loadAd();
    }


    @Override
    protected boolean canLoadAd(boolean isCarousel) {
        return super.canLoadAd(isCarousel) && adLayout.isShown();
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * Before initialization the request is deferred to the init listener; isLoadVisible is read
     * when the callback runs, and the captured isCarousel flag is kept.
     */
    private void loadAd(boolean isCarousel) {
        if (isInited()) {
            if (isLoadVisible) {
                loadNativeAd(isCarousel);
            }
        } else {
            setOnInitListener(new OnActionListener() {
                @Override
                public void onAction() {
                    if (isLoadVisible) {
                        loadNativeAd(isCarousel);
                    }
                }
            });
        }
    }

    @Override
    protected void onLoadScrollAd() {
        // Scroll-triggered loads always go through the non-carousel path.
        loadNativeAd(false);
    }

    /**
     * Does nothing unless canLoadAd passes; otherwise it marks the load as running and stops the
     * carousel until the load finishes.
     */
    private void loadNativeAd(boolean isCarousel) {
        if (canLoadAd(isCarousel)) {
            isLoading = true;
            stopCarousel();
            //重置
            canLoadScrollAd = false;
            canCheckLoadScrollAd = false;
            initAd(new OnActionListener() {
                @Override
                public void onAction() {
                    // The init callback is removed before loading so a later initialization does
                    // not rerun this load.
                    clearOnAdInitListener();
                    loadCacheAd();
                }
            });
        }
    }

    /**
     * In the background it returns without finishing the load; when hidden or when ads are
     * shielded it ends the load as failed. Each failed cached ad calls back into this method, so
     * cached entries are consumed one by one until the cache is empty and a fresh bidding load
     * starts.
     */
    private void loadCacheAd() {
        if (!isForeground) {
            return;
        }
        if (!isVisible || operatorInfo.isShieldAd()) {
            loadFinished(false);
            return;
        }
        if (nativeAdCacheManager == null) {
            loadBiddingAd();
        } else {
            // The entry is removed from the cache, so a cached ad that fails is not offered again.
            NativeAdBiddingManager adCachedBiddingAd = nativeAdCacheManager.getAndRemoveBiddingAd();
            if (adCachedBiddingAd == null) {
                loadBiddingAd();
            } else {
                setAdBiddingManager(adCachedBiddingAd);
                //显示广告
                showBiddingAd(adCachedBiddingAd, new OnActionListener() {
                    @Override
                    public void onAction() {
                        loadCacheAd();
                    }
                });
            }
        }
    }


    private void loadBiddingAd() {
        if (!isForeground) {
            return;
        }
        // The activity is held weakly; if it has been collected, nothing is loaded.
        FragmentActivity activity = this.activity.get();
        if (activity == null) {
            return;
        }
        if (!isVisible || operatorInfo.isShieldAd()) {
            loadFinished(false);
            return;
        }
        // Each fresh load gets its own manager for the native grid slot, made current before
        // loading so onNetworkAvailable reaches it.
        NativeAdBiddingManager nativeAdBiddingManager = new NativeAdBiddingManager(activity, biddingCachedManager, operatorInfo.getAdSlotManager().getNativeGridSlot());
        setAdBiddingManager(nativeAdBiddingManager);
        nativeAdBiddingManager.setOnAdListener(new OnAdListener<NativeAdBidding>() {
            @Override
            public void onLoad(NativeAdBidding ad) {
                if (!isForeground) {
                    return;
                }
                // Without a cache the result is shown at once unless ads are shielded; a show
                // failure simply ends the load, since there is nothing to fall back on.
                if (nativeAdCacheManager == null) {
                    if (operatorInfo.isShieldAd()) {
                        loadFinished(false);
                    } else {
                        showBiddingAd(nativeAdBiddingManager, new OnActionListener() {
                            @Override
                            public void onAction() {
                                if (!isForeground) {
                                    return;
                                }
                                loadFinished(false);
                            }
                        });
                    }
                } else {
                    // 有缓存广告
                    if (isVisible && isAdLayoutVisible()) {
                        // 显示广告
                        showBiddingAd(nativeAdBiddingManager, new OnActionListener() {
                            @Override
                            public void onAction() {
                                if (!isForeground) {
                                    return;
                                }
                                loadFinished(false);
                            }
                        });
                    } else {
                        // When the ad can't be shown now, a valid ad is released from both the
                        // temp and the current references and handed to the cache for a later
                        // load; the load then ends as failed either way.
                        if (ad.isValid()) {
                            if (tempAdBiddingManager == nativeAdBiddingManager) {
                                tempAdBiddingManager = null;
                            }
                            if (adBiddingManager == nativeAdBiddingManager) {
                                adBiddingManager = null;
                            }
                            nativeAdCacheManager.addBiddingAd(nativeAdBiddingManager);
                        }
                        loadFinished(false);
                    }
                }
            }

            @Override
            public void onError() {
                if (!isForeground) {
                    return;
                }

                loadFinished(false);
            }
        });
        nativeAdBiddingManager.loadAd();
    }

    /**
     * Rendering is asynchronous: registerView triggers the listener set here. onRenderSuccess
     * inserts the view, onExpose closes the load, and onRenderFail or onShowError run
     * onFailListener, which the cache path uses to try the next cached ad.
     */
    private void showBiddingAd(NativeAdBiddingManager nativeAdBiddingManager, OnActionListener onFailListener) {
        FragmentActivity activity = this.activity.get();
        if (activity == null) {
            return;
        }
        NativeAdBidding nativeAdBidding = nativeAdBiddingManager.getNativeAdBidding();
        // A missing or expired bid goes straight to the fail callback, so nothing is registered.
        if (nativeAdBidding == null || !nativeAdBidding.isValid()) {
            onFailListener.onAction();
            return;
        }
        String adTitle;
        // The title falls back from name to title to description; for example, a blank name and
        // title "A" gives "A".
        if (Validation.isBlank(nativeAdBidding.getName())) {
            if (Validation.isBlank(nativeAdBidding.getTitle())) {
                adTitle = nativeAdBidding.getDesc();
            } else {
                adTitle = nativeAdBidding.getTitle();
            }
        } else {
            adTitle = nativeAdBidding.getName();
        }
        NativeGridAdView nativeGridAdView = new NativeGridAdView(activity, nativeAdBidding.getOptimalIcon(), adTitle, nativeAdBidding.getLogo());
        nativeAdBidding.setOnNativeAdInteractionListener(new OnNativeAdInteractionListener() {
            @Override
            public void onDownloadDialogShow() {

            }

            @Override
            public void onDownloadDialogClose() {

            }

            @Override
            public void onRenderFail() {

                onFailListener.onAction();
            }

            @Override
            public void onRenderSuccess(View adView) {
                if (!isForeground) {
                    return;
                }
                addAd(adView, nativeAdBiddingManager, nativeAdBidding);
            }

            @Override
            public void onShowError(int errorCode, String errorMsg) {
                if (isForeground) {
                    // The current view is cleared before failing only in the foreground; the fail
                    // callback runs in either case.
                    clearViewBeforeFinish();
                }

                onFailListener.onAction();
            }

            @Override
            public void onExpose() {
                // 每次load执行完负责关一次闸门
                loadFinished(true);
            }

            @Override
            public void onClick() {
                // Records the click through the base class.
                setClicked(true);
            }

            @Override
            public void onClose() {
                close();
            }
        });
        // Registration comes after the interaction listener is set, so render callbacks are not
        // missed.
        nativeAdBidding.registerView(activity, nativeGridAdView);
    }

    /**
     * The base class records the ad first; the old view is then replaced. For example, with
     * showIndex 5 and 3 children, the view is appended at index 3.
     */
    @Override
    protected void addAd(View adView, AdBiddingManager adBiddingManager, AdBidding adBidding) {
        super.addAd(adView, adBiddingManager, adBidding);
        if (this.adView != null) {
            adLayout.removeView(this.adView);
        }
        // A View may have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        ConfigManager.removeFromParent(adView);
        adLayout.addView(adView, Math.min(showIndex, adLayout.getChildCount()));
        this.adView = adView;
        onAdChangedListener.onAction();
    }

    @Override
    protected void clearView() {
        if (adView != null) {
            adLayout.removeView(adView);
            adView = null;
            onAdChangedListener.onAction();
        }
    }


}
