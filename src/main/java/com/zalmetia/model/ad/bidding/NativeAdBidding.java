/*
 * Base class for native ad biddings: subclasses fill in the creative fields (title, images, video
 * size, app info), and this class turns them into a material type, preloaded images and listener
 * events. Each interaction event is posted to the UI thread and delivered to the listener that is
 * set when it runs. When the load succeeds the material type is worked out from the video flag,
 * the main image and the image list. Images are preloaded on a thread pool at the sizes the render
 * view for the slot type will use, and are cleared again on destroy.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.util.Size;
import android.view.View;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.render.AdView;
import com.zalmetia.model.ad.render.BannerImageAdView;
import com.zalmetia.model.ad.render.LargeImageAdView;
import com.zalmetia.model.ad.render.LargeImagesAdView;
import com.zalmetia.model.ad.render.SmallImageAdView;
import com.zalmetia.model.ad.render.SmallImagesAdView;
import com.zalmetia.model.ad.render.SplashImageAdView;
import com.zalmetia.model.ad.render.SplashVideoAdView;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeAdBidding extends AdBidding implements IPreloadImagesAd {

    /**
     * Set by registerView once a view has been supplied for rendering.
     */
    protected final AtomicBoolean isRenderCalled = new AtomicBoolean();
    protected OnNativeAdInteractionListener onNativeAdInteractionListener;
    protected AdView adView;

    protected String title;//标题
    protected String desc;//广告描述
    protected String name;
    protected String creativeText;//广告创意名或描述

    protected boolean isApp;//是否是app广告
    protected boolean isVideo;//是否是视频
    protected float videoWidth;
    protected float videoHeight;

    protected AdImage icon;//广告图标
    protected List<AdImage> images;//多图模式中组成一个广告的图片list

    protected AdImage mainImage;//大视频模式/大图模式中的广告图片

    protected AdImageRes logo;//广告来源标识logo icon
    /**
     * One-shot flag: only the first show error that finds a listener is delivered; it is read and
     * cleared on the UI thread, so posted calls cannot race on it.
     */
    private boolean canCallAdShowError = true;
    protected AppInfo appInfo;

    public NativeAdBidding(BiddingAdCachedManager baseAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot, AdImageRes logo) {
        // Passes the shared native cache manager alongside the caller's manager; the logo is kept
        // for the render views.
        super(baseAdCachedManager, BiddingAdCachedManager.nativeAdCachedManager, adBiddingSlot, adSlot);
        this.logo = logo;
    }

    protected void callAdShowError(final int errorCode, final String errorMsg) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (canCallAdShowError && onNativeAdInteractionListener != null) {
                    canCallAdShowError = false;
                    onNativeAdInteractionListener.onShowError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    protected void callAdExpose() {
        // The base bookkeeping runs first, on the calling thread, and only the listener call is
        // posted to the UI thread.
        super.callAdExpose();
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onExpose();
                }
            }
        });
    }

    protected void callAdRenderFail() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onRenderFail();
                }
            }
        });
    }

    protected void callAdRenderSuccess(final View view) {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onRenderSuccess(view);
                }
            }
        });
    }

    protected void callAdDownloadDialogShow() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onDownloadDialogShow();
                }
            }
        });
    }

    protected void callAdDownloadDialogClose() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onDownloadDialogClose();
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
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onClick();
                }
            }
        });
    }

    protected void callAdClose() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onNativeAdInteractionListener != null) {
                    onNativeAdInteractionListener.onClose();
                }
            }
        });
    }

    /**
     * Keeps the view so network-available events can be passed to it.
     */
    public void registerView(Activity activity, AdView adView) {
        this.adView = adView;
        isRenderCalled.set(true);
    }

    public void setOnNativeAdInteractionListener(OnNativeAdInteractionListener onNativeAdInteractionListener) {
        this.onNativeAdInteractionListener = onNativeAdInteractionListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public boolean isApp() {
        return isApp;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public float getVideoWidth() {
        return videoWidth;
    }

    public float getVideoHeight() {
        return videoHeight;
    }

    public AdImage getIcon() {
        return icon;
    }

    public AdImage getMainImage() {
        return mainImage;
    }

    public List<AdImage> getImages() {
        return images;
    }

    public String getCreativeText() {
        return creativeText;
    }

    public AdImageRes getLogo() {
        return logo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Splash slots use only the video flag; other slots compare orientation, and a square image or
     * video counts as horizontal because the test is strictly height greater than width.
     */
    protected void initMaterialType() {
        if (AdSlotType.Splash.name().equals(adBiddingSlot.SlotType)) {
            biddingMaterialType = isVideo ? BiddingMaterialType.VerticalVideo : BiddingMaterialType.VerticalImage;
        } else {
            if (isVideo) {
                // For example a 720 by 1280 video is vertical and a 1280 by 720 video is
                // horizontal.
                biddingMaterialType = videoHeight > videoWidth ? BiddingMaterialType.VerticalVideo : BiddingMaterialType.HorizontalVideo;
            } else {
                if (mainImage == null) {
                    if (images == null || images.isEmpty()) {
                        biddingMaterialType = BiddingMaterialType.Other;
                    } else {
                        // Two or more images in the list are classed as ThreeImage, even when
                        // there are exactly two.
                        if (images.size() > 1) {
                            biddingMaterialType = BiddingMaterialType.ThreeImage;
                        } else {
                            AdImage adImage = images.get(0);
                            biddingMaterialType = adImage.height > adImage.width ? BiddingMaterialType.VerticalImage : BiddingMaterialType.HorizontalImage;
                        }
                    }
                } else {
                    biddingMaterialType = mainImage.height > mainImage.width ? BiddingMaterialType.VerticalImage : BiddingMaterialType.HorizontalImage;
                }
            }
        }
    }

    /**
     * Prefers the main image and falls back to the first of the image list; returns null when both
     * are absent or empty.
     */
    public AdImage getSplashImage() {
        if (mainImage != null) {
            return mainImage;
        }
        if (images != null && !images.isEmpty()) {
            return images.get(0);
        }
        return null;
    }

    /**
     * Returns a one-element immutable list for the main image, otherwise the list itself, which
     * may be null or empty.
     */
    public List<AdImage> getOptimalImages() {
        if (mainImage != null) {
            return Collections.singletonList(mainImage);
        }
        return images;
    }

    /**
     * Unlike getSplashImage, the icon comes first and the image list is tried before the main
     * image.
     */
    public AdImage getOptimalIcon() {
        if (icon != null) {
            return icon;
        }
        if (images != null && !images.isEmpty()) {
            return images.get(0);
        }
        if (mainImage != null) {
            return mainImage;
        }
        return null;
    }

    @Override
    public void onNetworkAvailable() {
        if (adView != null) {
            adView.onNetworkAvailable();
        }
    }

    @Override
    public void preloadImages(final Activity activity) {
        // isUnPreload is an interface field and therefore static, so the first preload on any
        // native bidding blocks all others until clearPreloadedImages resets it.
        if (isUnPreload.getAndSet(false)) {
            ThreadUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    // The remote setting is checked inside the task, after the flag has already
                    // been cleared.
                    if (OperatorInfo.getInstance().getAdBiddingApi().CanPreloadImage != 1) {
                        return;
                    }
                    if (AdSlotType.Splash.name().equals(adBiddingSlot.SlotType)) {
                        AdImage adImage = getSplashImage();
                        if (adImage == null) {
                            return;
                        }
                        // Splash images are sized to the real screen size, including system bars
                        // as reported by ConfigManager.
                        Size size = ConfigManager.getScreenRealSize(activity);
                        int imageWidth = size.getWidth();
                        int imageHeight = size.getHeight();
                        if (isVideo) {
                            // For a video splash, the image is preloaded only when its aspect
                            // ratio differs from the video's.
                            if (!adImage.isSameRatio(videoWidth, videoHeight, imageWidth, imageHeight)) {
                                adImage.preloadImage(activity, SplashVideoAdView.getImageRequestOptions(), SplashVideoAdView.getColorBrightnessOptions(activity));
                            }
                        } else {
                            // An image that already matches the screen ratio needs no cover
                            // options; any other ratio is preloaded with cover cropping.
                            if (adImage.isSameRatio(imageWidth, imageHeight)) {
                                adImage.preloadImage(activity, imageWidth, imageHeight, SplashImageAdView.getColorBrightnessOptions(activity));
                            } else {
                                adImage.preloadImage(activity, imageWidth, imageHeight, SplashImageAdView.getCoverImageOptions(activity), SplashImageAdView.getColorBrightnessOptions(activity));
                            }
                        }
                    } else if (AdSlotType.Express.name().equals(adBiddingSlot.SlotType)) {
                        if (!isVideo) {
                            List<AdImage> images = getOptimalImages();
                            if (images != null) {
                                // At most three images are used; with two or three they share the
                                // row width, and a single image uses the large-image width.
                                int size = Math.min(images.size(), 3);
                                if (size > 1) {
                                    // Padding is counted once per image; for example a total of
                                    // 1000 with padding 10 and three images gives (1000 - 30) / 3
                                    // = 323.
                                    int width = (LargeImagesAdView.getImageTotalWidth(activity) - LargeImagesAdView.getImageItemPadding(activity) * size) / size;
                                    for (int i = 0; i < size; i++) {
                                        AdImage adImage = images.get(i);
                                        if (adImage.width > 0 && adImage.height > 0) {
                                            // Height keeps the source ratio, multiplying before
                                            // dividing to limit integer truncation; a 300 by 200
                                            // image at width 323 gets 323 * 200 / 300 = 215.
                                            adImage.preloadImage(activity, width, width * adImage.height / adImage.width);
                                        } else {
                                            adImage.preloadImage(activity);
                                        }
                                    }
                                } else if (size > 0) {
                                    int width = LargeImageAdView.getImageWidth(activity);
                                    AdImage adImage = images.get(0);
                                    if (adImage.width > 0 && adImage.height > 0) {
                                        int height = width * adImage.height / adImage.width;
                                        adImage.preloadImage(activity, width, height, LargeImageAdView.getColorBrightnessOptions(activity, width, height, appInfo));
                                    } else {
                                        // With unknown dimensions only the width is passed, and
                                        // the height is left null for the brightness options.
                                        adImage.preloadImage(activity, LargeImageAdView.getColorBrightnessOptions(activity, width, null, appInfo));
                                    }
                                }
                            }
                        }
                        // The icon is preloaded only when a name is present, even for video ads;
                        // its width is scaled to the fixed icon height, so a 200 by 100 icon at
                        // height 40 becomes 80 wide.
                        if (!Validation.isBlank(name) && icon != null) {
                            if (icon.width > 0 && icon.height > 0) {
                                int height = LargeImageAdView.getIconHeight(activity);
                                icon.preloadImage(activity, LargeImageAdView.getIconRequestOptions(), icon.width * height / icon.height, height);
                            } else {
                                icon.preloadImage(activity, LargeImageAdView.getIconRequestOptions());
                            }
                        }
                    } else if (AdSlotType.ExpressSmall.name().equals(adBiddingSlot.SlotType)) {
                        if (!isVideo) {
                            List<AdImage> images = getOptimalImages();
                            // With no images there is nothing more to preload, since this slot
                            // type has no icon step.
                            if (images == null) {
                                return;
                            }
                            int size = Math.min(images.size(), 3);
                            if (size > 1) {
                                int width = (SmallImagesAdView.getImageTotalWidth(activity) - SmallImagesAdView.getImageItemPadding(activity) * size) / size;
                                for (int i = 0; i < size; i++) {
                                    AdImage adImage = images.get(i);
                                    if (adImage.width > 0 && adImage.height > 0) {
                                        adImage.preloadImage(activity, width, width * adImage.height / adImage.width);
                                    } else {
                                        adImage.preloadImage(activity);
                                    }
                                }
                            } else if (size == 1) {
                                AdImage adImage = images.get(0);
                                if (adImage.width > 0 && adImage.height > 0) {
                                    int height = SmallImageAdView.getImageHieght(activity);
                                    // A single small image keeps a fixed height and scales its
                                    // width, for example 400 by 300 at height 90 gives 120.
                                    adImage.preloadImage(activity, adImage.width * height / adImage.height, height);
                                } else {
                                    adImage.preloadImage(activity);
                                }
                            }
                        }
                    } else if (AdSlotType.Banner.name().equals(adBiddingSlot.SlotType)) {
                        if (!isVideo) {
                            // Banners show one picture, chosen by getOptimalIcon and scaled to the
                            // banner icon height.
                            AdImage adImage = getOptimalIcon();
                            if (adImage == null) {
                                return;
                            }
                            if (adImage.width > 0 && adImage.height > 0) {
                                int height = BannerImageAdView.getIconHeight(activity);
                                adImage.preloadImage(activity, adImage.width * height / adImage.height, height);
                            } else {
                                adImage.preloadImage(activity);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears every image kind that may have been preloaded, then re-enables preloading for all
     * implementers.
     */
    @Override
    public void clearPreloadedImages() {
        if (icon != null) {
            icon.clearImage();
        }
        if (mainImage != null) {
            mainImage.clearImage();
        }
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                images.get(i).clearImage();
            }
        }
        isUnPreload.set(true);
    }

    @Override
    public void callLoadAdSuccess() {
        // The material type is set before success is passed on, so it is in place by the time the
        // load is reported.
        initMaterialType();
        super.callLoadAdSuccess();
    }

    @Override
    public void destroy() {
        // The view is dropped first so later network events are not passed to it.
        adView = null;
        clearPreloadedImages();
    }
}
