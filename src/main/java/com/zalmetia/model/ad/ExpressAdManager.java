/*
 * Loads one bidding feed ad into a caller-supplied LinearLayout, renders it and later replaces it
 * on carousel, scroll or network events, tying itself to an activity or fragment lifecycle. A load
 * starts at loadAd or loadDelayAd, waits for initialisation, passes canLoadAd in loadExpressAd and
 * then goes through loadCacheAd. loadCacheAd tries a per-screen cache of whole bidding managers,
 * then a shared cache of won ads, and otherwise falls through to a fresh bid in loadBiddingAd.
 * showBiddingAd renders either an express ad or a native ad built into a local view. A successful
 * render goes through addAd into the inner container, and exposure reports loadFinished(true). Two
 * fields hold ads taken from the shared cache: one for the ad already committed and one for a
 * candidate fetched while an ad is still shown.
 */
package com.zalmetia.model.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.AdBiddingManager;
import com.zalmetia.model.ad.bidding.AdImage;
import com.zalmetia.model.ad.bidding.ExpressAdBidding;
import com.zalmetia.model.ad.bidding.ExpressAdBiddingManager;
import com.zalmetia.model.ad.bidding.NativeAdBidding;
import com.zalmetia.model.ad.bidding.OnAdListener;
import com.zalmetia.model.ad.bidding.OnExpressAdInteractionListener;
import com.zalmetia.model.ad.bidding.OnNativeAdInteractionListener;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.cache.BiddingWinAdCacheManager;
import com.zalmetia.model.ad.cache.ExpressAdCacheManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.LargeImageAdView;
import com.zalmetia.model.ad.render.LargeImagesAdView;
import com.zalmetia.model.ad.render.LargeVideoAdView;
import com.zalmetia.model.ad.render.SmallImageAdView;
import com.zalmetia.model.ad.render.SmallImagesAdView;
import com.zalmetia.model.ad.render.SmallVideoAdView;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendScrollView;

import java.util.List;

/**
 * 信息流广告加载逻辑控制类
 */
public class ExpressAdManager extends ScrollAdManager {
    /**
     * Handed to every ExpressAdBiddingManager this class creates for a fresh bid; it is not read
     * anywhere else in this class.
     */
    private BiddingAdCachedManager biddingAdCachedManager;
    /**
     * Optional cache of whole bidding managers; null in the constructors that do not take it. When
     * present, loadCacheAd drains it first, and loadBiddingAd parks loaded but unshown managers in
     * it.
     */
    private ExpressAdCacheManager expressAdCacheManager;
    /**
     * Chosen in init from the two static caches by adType, so every instance of the same size
     * draws from and feeds the same pool of single won ads.
     */
    private BiddingWinAdCacheManager biddingWinAdCacheManager;

    /**
     * At most one pending delayed-load listener exists; it is removed before a new one is
     * registered and whenever a load actually starts.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onDelayLayoutListener;
    /**
     * adLayout is the host passed by the caller; adView is the inner container from
     * view_ad_express that receives each rendered ad and whose height gates the success callback.
     */
    private LinearLayout adLayout, adView;
    /**
     * Spacer lines around the ad; setMargin sets their height, and their visibility follows
     * borderType only while an ad is shown.
     */
    private View topLine, bottomLine;
    private ExpressAdType adType;
    private AdBorderType borderType;
    /**
     * adBiddingFromCachedAd owns the shared-cache ad that is committed; tempAdBiddingFromCachedAd
     * holds a shared-cache candidate taken while another ad is still showing, and it may point at
     * the same object.
     */
    private AdBidding adBiddingFromCachedAd, tempAdBiddingFromCachedAd;

    /**
     * Passes a null per-screen cache, so loads use only the shared won-ad cache and fresh bids.
     */
    public ExpressAdManager(final FragmentActivity activity, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdType adType, final AdBorderType borderType, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        this(activity, biddingAdCachedManager, null, adType, borderType, adLayout, rootScrollView);
    }

    public ExpressAdManager(final Fragment fragment, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdType adType, final AdBorderType borderType, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        this(fragment, biddingAdCachedManager, null, adType, borderType, adLayout, rootScrollView);
    }

    /**
     * Margin variant of the activity constructor without a per-screen cache; the margin is applied
     * after the views are inflated.
     */
    public ExpressAdManager(final FragmentActivity activity, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdType adType, final AdBorderType borderType, int margin, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        this(activity, biddingAdCachedManager, null, adType, borderType, margin, adLayout, rootScrollView);
    }

    public ExpressAdManager(final Fragment fragment, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdType adType, final AdBorderType borderType, int margin, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        this(fragment, biddingAdCachedManager, null, adType, borderType, margin, adLayout, rootScrollView);
    }

    /**
     * The valid-height threshold handed to super is converted from dp to px, using the large or
     * small config value according to adType. The lifecycle observer forwards resume, pause and
     * destroy, so no caller has to relay them.
     */
    public ExpressAdManager(final FragmentActivity activity, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdCacheManager expressAdCacheManager, final ExpressAdType adType, final AdBorderType borderType, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        super(activity, adLayout, rootScrollView, ConfigManager.convertDpToPx(activity, adType == ExpressAdType.large ? OperatorInfo.getInstance().getAdBiddingApi().ExpressValidHieght : OperatorInfo.getInstance().getAdBiddingApi().ExpressSmallValidHieght));
        init(activity, biddingAdCachedManager, expressAdCacheManager, adType, borderType, adLayout);

        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {


            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                resume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                pause();

            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                destroy();
            }

        });
    }

    /**
     * Reads fragment.getActivity() during construction, so the fragment must already be attached.
     * The observer follows the fragment's own lifecycle rather than its view lifecycle.
     */
    public ExpressAdManager(final Fragment fragment, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdCacheManager expressAdCacheManager, final ExpressAdType adType, final AdBorderType borderType, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        super(fragment.getActivity(), adLayout, rootScrollView, ConfigManager.convertDpToPx(fragment.getActivity(), adType == ExpressAdType.large ? OperatorInfo.getInstance().getAdBiddingApi().ExpressValidHieght : OperatorInfo.getInstance().getAdBiddingApi().ExpressSmallValidHieght));
        init(fragment.getActivity(), biddingAdCachedManager, expressAdCacheManager, adType, borderType, adLayout);

        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {


            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                resume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                pause();

            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                destroy();
            }

        });
    }

    /**
     * setMargin must run after the delegated constructor because topLine and bottomLine only exist
     * once init has inflated the layout.
     */
    public ExpressAdManager(final FragmentActivity activity, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdCacheManager expressAdCacheManager, final ExpressAdType adType, final AdBorderType borderType, int margin, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        this(activity, biddingAdCachedManager, expressAdCacheManager, adType, borderType, adLayout, rootScrollView);
        setMargin(margin);
    }

    public ExpressAdManager(final Fragment fragment, final BiddingAdCachedManager biddingAdCachedManager, final ExpressAdCacheManager expressAdCacheManager, final ExpressAdType adType, final AdBorderType borderType, int margin, LinearLayout adLayout, final ExtendScrollView rootScrollView) {
        this(fragment, biddingAdCachedManager, expressAdCacheManager, adType, borderType, adLayout, rootScrollView);
        setMargin(margin);
    }


    /**
     * Stores the collaborators, then inflates the ad frame into adLayout and looks up the inner
     * container and border lines. Every later view operation depends on these lookups.
     */
    private void init(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, ExpressAdCacheManager expressAdCacheManager, ExpressAdType adType, AdBorderType borderType, LinearLayout adLayout) {

        this.biddingAdCachedManager = biddingAdCachedManager;
        this.expressAdCacheManager = expressAdCacheManager;
        this.biddingWinAdCacheManager = adType == ExpressAdType.large ? BiddingWinAdCacheManager.expressAdCachedManager : BiddingWinAdCacheManager.expressSmallAdCachedManager;
        this.adType = adType;
        this.borderType = borderType;
        this.adLayout = adLayout;

        // Inflated with a null root, so the layout's own root params are dropped; explicit
        // MATCH_PARENT by WRAP_CONTENT params are supplied when adding it.
        View adView = LayoutInflater.from(activity).inflate(R.layout.view_ad_express, null);
        adLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        this.adView = adView.findViewById(R.id.view_express_ad);
        topLine = adView.findViewById(R.id.view_express_ad_top_line);
        bottomLine = adView.findViewById(R.id.view_express_ad_bottom_line);
    }

    private void setMargin(int margin) {
        ViewGroup.LayoutParams layoutParams = topLine.getLayoutParams();
        layoutParams.height = margin;
        topLine.setLayoutParams(layoutParams);

        layoutParams = bottomLine.getLayoutParams();
        layoutParams.height = margin;
        bottomLine.setLayoutParams(layoutParams);
    }

    /**
     * Also requires adLayout.isShown(), which is false when the layout or any ancestor is not
     * VISIBLE, so a hidden slot never rotates.
     */
    @Override
    protected boolean canCarousel() {
        return super.canCarousel() && adLayout.isShown();
    }

    /**
     * Large and small instances share the same configured intervals.
     */
    @Override
    protected long getShowCarouselInterval() {
        return operatorInfo.getAdBiddingApi().ExpressShowCarouselInterval;
    }

    @Override
    protected long getClickCarouselInterval() {
        return operatorInfo.getAdBiddingApi().ExpressClickCarouselInterval;
    }

    /**
     * Carousel reloads pass isCarousel true, so canLoadAd(true) in the superclass decides whether
     * the rotation may proceed.
     */
    @Override
    protected void onCarouselAd() {
        loadAd(true, null);
    }

    private void clearOnDelayLayoutListener() {
        if (onDelayLayoutListener != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onDelayLayoutListener);
            onDelayLayoutListener = null;
        }
    }

    /**
     * Destroys both shared-cache ads after the superclass clears its own state; the delayed-layout
     * listener is removed only when isForeground is set.
     */
    @Override
    public void clear() {
        super.clear();
        destroyTempAdBiddingFromCachedAd();
        destroyAdBiddingFromCachedAd();
        if (isForeground) {
            clearOnDelayLayoutListener();
        }
    }

    /**
     * Keeps one source per role. With an ad already shown, the new manager is the candidate, so
     * the temp cached ad is dropped. Otherwise the new manager replaces the committed cached ad.
     */
    @Override
    protected void setAdBiddingManager(AdBiddingManager adBiddingManager) {
        super.setAdBiddingManager(adBiddingManager);
        if (isSuccessed) {
            destroyTempAdBiddingFromCachedAd();
        } else {
            destroyAdBiddingFromCachedAd();
        }
    }

    /**
     * Mirror of setAdBiddingManager. The incoming shared-cache ad displaces the candidate manager
     * and ad when an ad is shown, or the main manager and ad when none is.
     */
    private void setAdBiddingFromCachedAd(AdBidding adBiddingFromCachedAd) {
        if (isSuccessed) {
            destroyTempAdBiddingManager();
            destroyTempAdBiddingFromCachedAd();
            tempAdBiddingFromCachedAd = adBiddingFromCachedAd;
        } else {
            destroyAdBiddingManager();
            destroyAdBiddingFromCachedAd();
            this.adBiddingFromCachedAd = adBiddingFromCachedAd;
        }
    }

    private void destroyAdBiddingFromCachedAd() {
        if (adBiddingFromCachedAd != null) {
            adBiddingFromCachedAd.destroy();
            adBiddingFromCachedAd = null;
        }
    }

    /**
     * The identity check stops the candidate from destroying an object that is also the committed
     * ad; the reference is cleared either way.
     */
    protected void destroyTempAdBiddingFromCachedAd() {
        if (tempAdBiddingFromCachedAd != null) {
            if (tempAdBiddingFromCachedAd != adBiddingFromCachedAd) {
                tempAdBiddingFromCachedAd.destroy();
            }
            tempAdBiddingFromCachedAd = null;
        }
    }

    /**
     * Re-runs resume if the manager was resumed and forwards the event to the live manager and
     * cached ad when an ad is shown. It then always attempts a normal load.
     */
    public void onNetworkAvailable() {
        if (isResumed) {
            resume();
        }
        if (isShowed) {
            if (adBiddingManager != null) {
                adBiddingManager.onNetworkAvailable();
            }
            if (adBiddingFromCachedAd != null) {
                adBiddingFromCachedAd.onNetworkAvailable();
            }
        }
        loadAd();
    }

    /**
     * Same sequence as onNetworkAvailable(), but the caller's listener is carried into the load.
     */
    public void onNetworkAvailable(OnActionListener onLoadedListener) {
        if (isResumed) {
            resume();
        }
        if (isShowed) {
            if (adBiddingManager != null) {
                adBiddingManager.onNetworkAvailable();
            }
            if (adBiddingFromCachedAd != null) {
                adBiddingFromCachedAd.onNetworkAvailable();
            }
        }
        loadAd(false, onLoadedListener);
    }

    /**
     * Adds the same on-screen requirement as canCarousel on top of the superclass checks.
     */
    @Override
    protected boolean canLoadAd(boolean isCarousel) {
        return super.canLoadAd(isCarousel) && adLayout.isShown();
    }

    public void loadAd() {
        loadAd(false, null);
    }

    public void loadAd(OnActionListener onLoadedListener) {
        loadAd(false, onLoadedListener);
    }

    /**
     * Before initialisation, the work is queued through setOnInitListener. If isLoadVisible is
     * false, nothing is loaded, but the listener is still notified so callers do not wait forever.
     */
    private void loadAd(final boolean isCarousel, final OnActionListener onLoadedListener) {
        if (isInited()) {
            if (isLoadVisible) {
                loadExpressAd(isCarousel, onLoadedListener);
            } else {
                sendOnLoadedListener(onLoadedListener);
            }
        } else {
            setOnInitListener(new OnActionListener() {
                @Override
                public void onAction() {
                    if (isLoadVisible) {
                        loadExpressAd(isCarousel, onLoadedListener);
                    } else {
                        sendOnLoadedListener(onLoadedListener);
                    }
                }
            });
        }
    }

    public void loadDelayAd() {
        loadDelayAd(null);
    }

    /**
     * A global layout listener fires on every pass, so the load waits for the first pass in which
     * rootLayout has a nonzero height and unregisters itself before loading. For example, heights
     * 0 then 300 give a single load on the second pass.
     */
    public void loadDelayAd(final OnActionListener onLoadedListener) {
        clearOnDelayLayoutListener();
        onDelayLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootLayout.getHeight() > 0) {
                    clearOnDelayLayoutListener();
                    loadAd(false, onLoadedListener);
                }
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(onDelayLayoutListener);
    }

    /**
     * Superclass hook; loads without a listener and as a non-carousel load.
     */
    @Override
    protected void onLoadScrollAd() {
        loadExpressAd(false, null);
    }

    /**
     * Clears any pending delayed load so it cannot fire a second load. Flags are set and the
     * carousel is stopped before initAd, and the listener is still notified when canLoadAd
     * refuses.
     */
    private void loadExpressAd(final boolean isCarousel, final OnActionListener onLoadedListener) {
        clearOnDelayLayoutListener();

        if (canLoadAd(isCarousel)) {
            isLoading = true;
            stopCarousel();
            canLoadScrollAd = false;
            canCheckLoadScrollAd = false;
            initAd(new OnActionListener() {
                @Override
                public void onAction() {
                    // The init listener is dropped before loading so a later init notification
                    // cannot start the cache load again.
                    clearOnAdInitListener();
                    loadCacheAd(onLoadedListener);
                }
            });
        } else {
            sendOnLoadedListener(onLoadedListener);
        }

    }

    /**
     * Each attempt removes one item from a cache, and every render failure re-enters this method,
     * so the per-screen cache and then the shared cache are drained one item at a time until
     * something shows or a fresh bid is made. When not in the foreground, nothing happens and the
     * listener is not called.
     */
    private void loadCacheAd(final @Nullable OnActionListener onLoadedListener) {
        if (isForeground) {
            if (isVisible && !operatorInfo.isShieldAd()) {
                if (expressAdCacheManager != null) {
                    // The whole manager is adopted, so the ad is shown with its manager, and addAd
                    // treats it like a fresh bid.
                    ExpressAdBiddingManager cachedAdManager = expressAdCacheManager.getAndRemoveBiddingAd();
                    if (cachedAdManager != null) {
                        setAdBiddingManager(cachedAdManager);
                        showBiddingAd(cachedAdManager, cachedAdManager.getExpressAdBidding(), onLoadedListener, new OnActionListener() {
                            @Override
                            public void onAction() {
                                loadCacheAd(onLoadedListener);
                            }
                        });
                        return;
                    }
                }

                AdBidding adBidding = biddingWinAdCacheManager.getAndRemoveBiddingAd();
                if (adBidding == null) {
                    loadBiddingAd(onLoadedListener);
                } else {
                    // Passing a null manager to showBiddingAd marks the ad as coming from the
                    // shared cache, which addAd relies on.
                    setAdBiddingFromCachedAd(adBidding);
                    showBiddingAd(null, adBidding, onLoadedListener, new OnActionListener() {
                        @Override
                        public void onAction() {
                            loadCacheAd(onLoadedListener);
                        }
                    });
                }
            } else {
                loadFinished(false, onLoadedListener);
            }
        }
    }

    /**
     * The activity is held weakly; if it is gone, the method returns without notifying the
     * listener.
     */
    private void loadBiddingAd(final @Nullable OnActionListener onLoadedListener) {
        if (isForeground) {
            FragmentActivity activity = this.activity.get();
            if (activity == null) {
                return;
            }

            if (isVisible && !operatorInfo.isShieldAd()) {
                // The slot is picked by adType, matching the size-specific shared cache chosen in
                // init.
                AdBiddingSlot adBiddingSlot = adType == ExpressAdType.large ? operatorInfo.getAdSlotManager().getExpressSlot() : operatorInfo.getAdSlotManager().getExpressSmallSlot();
                final ExpressAdBiddingManager adManager = new ExpressAdBiddingManager(activity, biddingAdCachedManager, adBiddingSlot);
                setAdBiddingManager(adManager);
                adManager.setOnAdListener(new OnAdListener<AdBidding>() {

                    @Override
                    public void onError() {
                        if (isForeground) {
                            loadFinished(false, onLoadedListener);
                        }
                    }

                    @Override
                    public void onLoad(AdBidding adBidding) {
                        if (isForeground) {
                            if (!operatorInfo.isShieldAd() && adBidding.isValid()) {
                                // An ad with ecpm 0 or less is always shown, even off-screen, and
                                // a positive-ecpm ad is shown only while the slot is visible.
                                // Otherwise it is cached: in the shared pool if allowed, else in
                                // the per-screen cache, or shown anyway when no per-screen cache
                                // exists.
                                if (adBidding.getEcpm() <= 0 || (isVisible && isAdLayoutVisible())) {
                                    // A render failure of a freshly bid ad ends the load as failed
                                    // instead of falling back to the caches.
                                    showBiddingAd(adManager, adBidding, onLoadedListener, new OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            if (isForeground) {
                                                loadFinished(false, onLoadedListener);
                                            }
                                        }
                                    });
                                } else if (adBidding.canGlobalCached()) {
                                    // Drops this instance's references to adManager before
                                    // caching, so the cache becomes the manager's only holder
                                    // here.
                                    if (tempAdBiddingManager == adManager) {
                                        tempAdBiddingManager = null;
                                    }
                                    if (ExpressAdManager.this.adBiddingManager == adManager) {
                                        ExpressAdManager.this.adBiddingManager = null;
                                    }
                                    // Reports the bid as lost before the won ad moves into the
                                    // shared pool for later use.
                                    adManager.forceNotifyLossBidding();
                                    biddingWinAdCacheManager.addBiddingAd(adBidding);

                                    loadFinished(false, onLoadedListener);
                                } else if (expressAdCacheManager == null) {
                                    showBiddingAd(adManager, adBidding, onLoadedListener, new OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            if (isForeground) {
                                                loadFinished(false, onLoadedListener);
                                            }
                                        }
                                    });
                                } else {
                                    if (tempAdBiddingManager == adManager) {
                                        tempAdBiddingManager = null;
                                    }
                                    if (ExpressAdManager.this.adBiddingManager == adManager) {
                                        ExpressAdManager.this.adBiddingManager = null;
                                    }

                                    // The whole manager, not just the ad, is parked, and
                                    // loadCacheAd takes it back out on a later load.
                                    expressAdCacheManager.addBiddingAd(adManager);
                                    loadFinished(false, onLoadedListener);
                                }
                            } else {
                                loadFinished(false, onLoadedListener);
                            }
                        }
                    }
                });
                adManager.loadAd();
            } else {
                loadFinished(false, onLoadedListener);
            }
        }
    }

    /**
     * adManager is null for ads from the shared cache. onFailListener runs on an invalid ad, an
     * unsupported ad type, a render failure or a show error, and callers use it to retry or to
     * finish.
     */
    private void showBiddingAd(final ExpressAdBiddingManager adManager, AdBidding adBidding, final OnActionListener onLoadedListener, final OnActionListener onFailListener) {
        FragmentActivity activity = this.activity.get();
        if (activity == null) {
            return;
        }

        if (adBidding != null && adBidding.isValid()) {
            if (adBidding instanceof ExpressAdBidding) {
                final ExpressAdBidding expressAdBidding = (ExpressAdBidding) adBidding;
                // Rendering is asynchronous: onRenderSuccess hands the view to addAd, and only
                // onExpose reports success to loadFinished.
                expressAdBidding.setOnExpressAdInteractionListener(new OnExpressAdInteractionListener() {
                    @Override
                    public void onRenderFail(int code, String msg) {
                        onFailListener.onAction();
                    }

                    @Override
                    public void onRenderSuccess(View adView) {
                        if (isForeground) {
                            addAd(adView, adManager, expressAdBidding);
                        }
                    }

                    @Override
                    public void onShowError(int code, String msg) {
                        // Visible leftovers are cleared only in the foreground, but the failure
                        // callback runs regardless so the retry chain continues.
                        if (isForeground) {
                            clearViewBeforeFinish();
                        }
                        onFailListener.onAction();
                    }

                    @Override
                    public void onExpose() {
                        loadFinished(true, onLoadedListener);
                    }

                    @Override
                    public void onClick() {
                        // Marks the slot as clicked; getClickCarouselInterval supplies the
                        // rotation delay used after a click.
                        setClicked(true);
                    }

                    @Override
                    public void onClose() {
                        // Routes the ad's own close button to this manager's close.
                        ExpressAdManager.this.close();
                    }
                });
                expressAdBidding.render(activity);
            } else if (adBidding instanceof NativeAdBidding) {
                final NativeAdBidding nativeAdBiddingAd = (NativeAdBidding) adBidding;
                // Title falls back from description to title. Small layouts additionally fall back
                // to the advertiser name, because only large layouts show the name separately with
                // the icon.
                String title = nativeAdBiddingAd.getDesc();

                if (Validation.isBlank(title)) {
                    title = nativeAdBiddingAd.getTitle();
                }

                AdView adView;
                // Layout choice: video, more than one image, exactly one image, or no images. For
                // example, three images in a small slot give SmallImagesAdView.
                if (nativeAdBiddingAd.isVideo()) {
                    if (adType == ExpressAdType.small) {
                        if (Validation.isBlank(title)) {
                            title = nativeAdBiddingAd.getName();
                        }
                        adView = new SmallVideoAdView(activity, nativeAdBiddingAd.getVideoWidth(), nativeAdBiddingAd.getVideoHeight(), title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                    } else {
                        adView = new LargeVideoAdView(activity, nativeAdBiddingAd.getVideoWidth(), nativeAdBiddingAd.getVideoHeight(), nativeAdBiddingAd.getIcon(), nativeAdBiddingAd.getName(), title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                    }
                } else {
                    List<AdImage> images = nativeAdBiddingAd.getOptimalImages();

                    if (images != null && !images.isEmpty()) {
                        if (images.size() > 1) {
                            if (adType == ExpressAdType.small) {
                                if (Validation.isBlank(title)) {
                                    title = nativeAdBiddingAd.getName();
                                }
                                adView = new SmallImagesAdView(activity, images, title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                            } else {
                                adView = new LargeImagesAdView(activity, images, nativeAdBiddingAd.getIcon(), nativeAdBiddingAd.getName(), title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                            }
                        } else {
                            if (adType == ExpressAdType.small) {
                                if (Validation.isBlank(title)) {
                                    title = nativeAdBiddingAd.getName();
                                }
                                adView = new SmallImageAdView(activity, images.get(0), title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                            } else {
                                adView = new LargeImageAdView(activity, images.get(0), nativeAdBiddingAd.getIcon(), nativeAdBiddingAd.getName(), title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                            }
                        }
                    } else {
                        // With no images, a single-image view is still built, with a null image.
                        if (adType == ExpressAdType.small) {
                            if (Validation.isBlank(title)) {
                                title = nativeAdBiddingAd.getName();
                            }
                            adView = new SmallImageAdView(activity, null, title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                        } else {
                            adView = new LargeImageAdView(activity, null, nativeAdBiddingAd.getIcon(), nativeAdBiddingAd.getName(), title, nativeAdBiddingAd.getCreativeText(), nativeAdBiddingAd.getLogo(), nativeAdBiddingAd.getAppInfo());
                        }
                    }
                }

                nativeAdBiddingAd.setOnNativeAdInteractionListener(new OnNativeAdInteractionListener() {
                    @Override
                    public void onRenderFail() {
                        onFailListener.onAction();
                    }

                    @Override
                    public void onRenderSuccess(View adView) {
                        if (isForeground) {
                            addAd(adView, adManager, nativeAdBiddingAd);
                        }
                    }

                    @Override
                    public void onShowError(int code, String msg) {
                        if (isForeground) {
                            clearViewBeforeFinish();
                        }
                        onFailListener.onAction();
                    }

                    @Override
                    public void onExpose() {
                        loadFinished(true, onLoadedListener);
                    }

                    @Override
                    public void onClick() {
                        setClicked(true);
                    }

                    @Override
                    public void onClose() {
                        ExpressAdManager.this.close();
                    }

                    // Download dialog events are received and ignored.
                    @Override
                    public void onDownloadDialogShow() {

                    }

                    @Override
                    public void onDownloadDialogClose() {

                    }
                });
                // Binds the locally built view; the outcome arrives through the listener set
                // above.
                nativeAdBiddingAd.registerView(activity, adView);
            } else {
                onFailListener.onAction();
            }
        } else {
            onFailListener.onAction();
        }
    }

    /**
     * Updates the superclass state first so sendOnLoadedListener sees the new isSuccessed value.
     */
    private void loadFinished(boolean isSuccessed, @Nullable OnActionListener onLoadedListener) {
        loadFinished(isSuccessed);
        sendOnLoadedListener(onLoadedListener);
    }

    /**
     * Reads the isSuccessed field, not a parameter. On success it waits until adView has a nonzero
     * height, so the caller can measure the ad, and the one-shot layout listener removes itself.
     * On failure it notifies immediately.
     */
    private void sendOnLoadedListener(@Nullable OnActionListener onLoadedListener) {
        if (onLoadedListener != null) {
            if (isSuccessed) {
                if (adView.getHeight() > 0) {
                    onLoadedListener.onAction();
                } else {
                    adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (adView.getHeight() > 0) {
                                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                onLoadedListener.onAction();
                            }
                        }
                    });
                }
            } else {
                onLoadedListener.onAction();
            }
        }
    }

    /**
     * A null manager means the ad came from the shared cache: it becomes the committed ad, the
     * candidate reference is cleared without destroying, and the old committed ad is destroyed
     * unless it is the same object. With a manager, both cached ads are destroyed.
     */
    @Override
    protected void addAd(View adView, AdBiddingManager adBiddingManager, AdBidding adBidding) {
        super.addAd(adView, adBiddingManager, adBidding);

        if (adBiddingManager == null) {
            tempAdBiddingFromCachedAd = null;
            if (adBiddingFromCachedAd != adBidding) {
                destroyAdBiddingFromCachedAd();
                adBiddingFromCachedAd = adBidding;
            }
        } else {
            destroyTempAdBiddingFromCachedAd();
            destroyAdBiddingFromCachedAd();
        }

        clearView();
        // The rendered view may still have a parent, so it is detached first; addView would throw
        // if it still had one.
        ConfigManager.removeFromParent(adView);
        this.adView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Acts only when the shown state changes: showing applies the border type, and hiding removes
     * both lines.
     */
    @Override
    protected void updateView(boolean isShowed) {
        if (isShowed != this.isShowed) {
            this.isShowed = isShowed;

            if (isShowed) {
                initBorderType();
            } else {
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void clearView() {
        adView.removeAllViews();
    }

    /**
     * all shows both lines, top and bottom show one each, and any other value, including null,
     * hides both.
     */
    private void initBorderType() {
        if (borderType == AdBorderType.all) {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else if (borderType == AdBorderType.top) {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else if (borderType == AdBorderType.bottom) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

}
