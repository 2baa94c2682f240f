/*
 * Shows a banner ad inside a caller-supplied LinearLayout, adding an inflated container with
 * optional top and bottom divider lines. Activity or fragment lifecycle events drive the carousel
 * base class through resume, pause and destroy. A load first passes canLoadAd, then waits for ad
 * init, then creates a BannerAdBiddingManager for the banner slot. The winning bid is rendered
 * either as an express banner or as a native ad wrapped in a video or image view. A successful
 * render places the view through addAd. Exposure or failure reaches loadFinished, which records
 * the time and schedules the next onCarouselAd reload.
 */
package com.zalmetia.model.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.AdBiddingManager;
import com.zalmetia.model.ad.bidding.BannerAdBidding;
import com.zalmetia.model.ad.bidding.BannerAdBiddingManager;
import com.zalmetia.model.ad.bidding.NativeAdBidding;
import com.zalmetia.model.ad.bidding.OnAdListener;
import com.zalmetia.model.ad.bidding.OnExpressAdInteractionListener;
import com.zalmetia.model.ad.bidding.OnNativeAdInteractionListener;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.BannerImageAdView;
import com.zalmetia.model.ad.render.BannerVideoAdView;
import com.zalmetia.validation.Validation;

/**
 * Banner广告管理器
 */
public class BannerAdManager extends CarouselAdManager {

    /**
     * Passed to every BannerAdBiddingManager this class creates.
     */
    private BiddingAdCachedManager biddingAdCachedManager;
    private AdBorderType borderType;
    /**
     * Container inside the inflated layout that holds the rendered ad view. It is separate from
     * the caller's adContentView.
     */
    private LinearLayout adView;
    /**
     * Divider visibility is set in updateView from borderType each time the shown state changes.
     */
    private View topLine;
    private View bottomLine;

    public BannerAdManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBorderType borderType, LinearLayout adContentView) {
        super(activity);
        init(activity, biddingAdCachedManager, borderType, adContentView);
        // onDestroy leads to destroy(), which clears isForeground, so bidding callbacks that
        // arrive later are ignored.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                resume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                BannerAdManager.this.pause();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                BannerAdManager.this.destroy();
            }
        });
    }

    /**
     * The fragment's activity is used for the weak reference and for inflation. The fragment's own
     * lifecycle, not the activity's, drives resume, pause and destroy.
     */
    public BannerAdManager(Fragment fragment, BiddingAdCachedManager biddingAdCachedManager, AdBorderType borderType, LinearLayout adContentView) {
        super(fragment.getActivity());
        init(fragment.getActivity(), biddingAdCachedManager, borderType, adContentView);
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                resume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                BannerAdManager.this.pause();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                BannerAdManager.this.destroy();
            }
        });
    }

    private void init(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBorderType borderType, LinearLayout adContentView) {
        this.biddingAdCachedManager = biddingAdCachedManager;
        this.borderType = borderType;
        // The layout is inflated with no parent and appended at full width and wrap-content
        // height. Each constructor calls this once, so one container exists per manager.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_ad, null);
        adContentView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adView = contentView.findViewById(R.id.view_ad);
        topLine = contentView.findViewById(R.id.view_ad_top_line);
        bottomLine = contentView.findViewById(R.id.view_ad_bottom_line);
    }

    @Override
    protected long getShowCarouselInterval() {
        // Both intervals come from the AdBiddingApi config. A value of 0 or less turns that
        // scheduling path off in CarouselAdManager.
        return operatorInfo.getAdBiddingApi().BannerShowCarouselInterval;
    }

    @Override
    protected long getClickCarouselInterval() {
        return operatorInfo.getAdBiddingApi().BannerClickCarouselInterval;
    }

    @Override
    protected void onCarouselAd() {
        // Passing true makes canLoadAd apply the interval and click-delay checks that a manual
        // load skips.
        loadAd(true);
    }

    /**
     * 网络可用
     */
    public void onNetworkAvailable() {
        // Calling resume again restarts the carousel timer that pause or an earlier failure may
        // have left unscheduled.
        if (isResumed) {
            resume();
        }
        // The bidding manager is told about the network only while an ad is on screen. The manual
        // loadAd below is always allowed by canLoadAd before the first success.
        if (isShowed && adBiddingManager != null) {
            adBiddingManager.onNetworkAvailable();
        }

        loadAd();
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        loadAd(false);
    }

    private void loadAd(boolean fromCarousel) {
        if (canLoadAd(fromCarousel)) {
            // isLoading is set before the asynchronous init, so further calls are rejected by
            // canLoadAd until loadFinished clears it. The timer is stopped so no carousel load
            // fires during this one.
            isLoading = true;
            stopCarousel();
            initAd(new OnActionListener() {
                @Override
                public void onAction() {
                    // The init listener is dropped on its first callback so it cannot trigger a
                    // second bidding load.
                    clearOnAdInitListener();
                    loadBiddingAd();
                }
            });
        }
    }

    private void loadBiddingAd() {
        if (isForeground) {
            FragmentActivity activity = this.activity.get();
            if (activity == null) {
                return;
            }

            // A hidden or ad-shielded view counts as a failed load, which records loadFailTime and
            // schedules the error retry.
            if (isVisible && !operatorInfo.isShieldAd()) {
                BannerAdBiddingManager bannerAdBiddingManager = new BannerAdBiddingManager(activity, biddingAdCachedManager, operatorInfo.getAdSlotManager().getBannerSlot());
                // Once an ad has already succeeded, the base class parks this manager as
                // tempAdBiddingManager. The shown ad's manager therefore stays alive until addAd
                // adopts the new one.
                this.setAdBiddingManager(bannerAdBiddingManager);
                bannerAdBiddingManager.setOnAdListener(new OnAdListener<AdBidding>() {
                    @Override
                    public void onError() {
                        if (isForeground) {
                            loadFinished(false);
                        }
                    }

                    @Override
                    public void onLoad(AdBidding adBidding) {
                        if (isForeground) {
                            FragmentActivity activity = BannerAdManager.this.activity.get();
                            if (activity == null) {
                                return;
                            }

                            // Shielding is checked again because it may have changed while the bid
                            // was loading.
                            if (operatorInfo.isShieldAd()) {
                                loadFinished(false);
                                return;
                            }

                            // A bid that is invalid, or is neither a banner nor a native type,
                            // ends the load as a failure.
                            if (adBidding.isValid()) {
                                if (adBidding instanceof BannerAdBidding) {
                                    BannerAdBidding bannerAdBidding = (BannerAdBidding) adBidding;
                                    bannerAdBidding.setOnBannerAdInteractionListener(new OnExpressAdInteractionListener() {
                                        @Override
                                        public void onRenderFail(int code, String message) {
                                            if (isForeground) {
                                                loadFinished(false);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view) {
                                            if (isForeground) {
                                                // Placing the view does not finish the load. Only
                                                // onExpose reports success.
                                                addAd(view, bannerAdBiddingManager, bannerAdBidding);
                                            }
                                        }

                                        @Override
                                        public void onShowError(int code, String message) {
                                            if (isForeground) {
                                                // clearViewBeforeFinish removes the view only if
                                                // this load had just added it or no ad has succeeded
                                                // yet. Otherwise the earlier ad stays visible.
                                                clearViewBeforeFinish();
                                                loadFinished(false);
                                            }
                                        }

                                        @Override
                                        public void onExpose() {
                                            // This is not guarded by isForeground, but
                                            // loadFinished skips the view update itself when not
                                            // in the foreground.
                                            loadFinished(true);
                                        }

                                        @Override
                                        public void onClick() {
                                            // Records the click time and reschedules the carousel
                                            // so the clicked ad is replaced under the click
                                            // interval rules.
                                            setClicked(true);
                                        }

                                        @Override
                                        public void onClose() {
                                            // close turns the carousel off for good, clears the
                                            // view and destroys the bidding managers.
                                            BannerAdManager.this.close();
                                        }
                                    });
                                    bannerAdBidding.render(activity);
                                } else if (adBidding instanceof NativeAdBidding) {
                                    NativeAdBidding nativeAdBidding = (NativeAdBidding) adBidding;
                                    // The text falls back from desc to title to name, skipping
                                    // blank values. For example, an empty desc and a title of
                                    // "Sale" give "Sale".
                                    String adTitle = nativeAdBidding.getDesc();
                                    if (Validation.isBlank(adTitle)) {
                                        adTitle = nativeAdBidding.getTitle();
                                        if (Validation.isBlank(adTitle)) {
                                            adTitle = nativeAdBidding.getName();
                                        }
                                    }
                                    AdView adView;
                                    // Video ads use the reported video width and height. Image ads
                                    // use the optimal icon instead.
                                    if (nativeAdBidding.isVideo()) {
                                        adView = new BannerVideoAdView(activity, nativeAdBidding.getVideoWidth(), nativeAdBidding.getVideoHeight(), adTitle, nativeAdBidding.getCreativeText(), nativeAdBidding.getLogo());
                                    } else {
                                        adView = new BannerImageAdView(activity, nativeAdBidding.getOptimalIcon(), adTitle, nativeAdBidding.getCreativeText(), nativeAdBidding.getLogo());
                                    }
                                    nativeAdBidding.setOnNativeAdInteractionListener(new OnNativeAdInteractionListener() {
                                        @Override
                                        public void onRenderFail() {
                                            if (isForeground) {
                                                loadFinished(false);
                                            }
                                        }

                                        @Override
                                        public void onRenderSuccess(View view) {
                                            if (isForeground) {
                                                addAd(view, bannerAdBiddingManager, nativeAdBidding);
                                            }
                                        }

                                        @Override
                                        public void onShowError(int code, String message) {
                                            if (isForeground) {
                                                clearViewBeforeFinish();
                                                loadFinished(false);
                                            }
                                        }

                                        @Override
                                        public void onExpose() {
                                            loadFinished(true);
                                        }

                                        @Override
                                        public void onClick() {
                                            setClicked(true);
                                        }

                                        @Override
                                        public void onClose() {
                                            BannerAdManager.this.close();
                                        }

                                        // Both download-dialog callbacks are left empty, so the
                                        // dialogs don't affect loading or carousel state.
                                        @Override
                                        public void onDownloadDialogShow() {

                                        }

                                        @Override
                                        public void onDownloadDialogClose() {

                                        }
                                    });
                                    // Binds the native ad to the view. The render outcome comes
                                    // back through the listener set above.
                                    nativeAdBidding.registerView(activity, adView);
                                } else {
                                    loadFinished(false);
                                }
                            } else {
                                loadFinished(false);
                            }
                        }
                    }
                });
                // Starts bidding. The result arrives through the OnAdListener set above.
                bannerAdBiddingManager.loadAd();
            } else {
                loadFinished(false);
            }
        }
    }

    @Override
    protected void addAd(View adView, AdBiddingManager adBiddingManager, AdBidding adBidding) {
        // super runs first: it adopts the bidding manager, resets the click time, shows the
        // borders and calls callAdShow. After that, the old views are removed and the new one is
        // inserted.
        super.addAd(adView, adBiddingManager, adBidding);
        clearView();
        // The view goes through ConfigManager.removeFromParent before addView, because Android
        // rejects adding a view that still has a parent.
        ConfigManager.removeFromParent(adView);
        this.adView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void updateView(boolean isShowed) {
        // The lines change only when the shown state flips. When borderType is none, no branch
        // runs, so the lines keep whatever visibility they already had.
        if (isShowed != this.isShowed) {
            this.isShowed = isShowed;
            if (isShowed) {
                if (this.borderType == AdBorderType.all) {
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                } else if (this.borderType == AdBorderType.top) {
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.GONE);
                } else if (this.borderType == AdBorderType.bottom) {
                    topLine.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void clearView() {
        // Removes the rendered ad views from the container. The divider lines are handled by
        // updateView instead.
        adView.removeAllViews();
    }
}
