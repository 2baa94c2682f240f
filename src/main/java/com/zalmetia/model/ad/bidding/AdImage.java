package com.zalmetia.model.ad.bidding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.task.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * Holds one image URL, its known pixel size and the per-instance state for one load; width and
 * height stay 0 after the one-argument constructor until updateSize fills them from a loaded
 * drawable.
 */
public class AdImage {

    /**
     * URL handed to Glide's load() by both the preload path and the direct bindImage path.
     */
    public String imageUrl;
    /**
     * Known pixel size used by isSameRatio, isLargerArea and the override decision in
     * preloadImage; 0 means unknown.
     */
    public int width, height;

    /**
     * View passed to the last bindImage call; setImage and clearPreloadImage write to it, and
     * bindImage sets it back to null when it starts its own Glide request.
     */
    private ImageView mImageView;
    /**
     * Options of the last bindImage call; the preload failure handler needs both this and
     * mImageView to retry through bindImage.
     */
    private RequestOptions mImageOptions;

    /**
     * Cover views and sizes of the last bindImage call; setCoverBackground reads it and
     * clearPreloadCoverImage sets it to null after the bands are shown.
     */
    private CoverImageOptions mCoverImageOptions;

    /**
     * Brightness regions and listener of the last bindImage call; setColorBrightness hands results
     * to its listener and then clears it.
     */
    private ColorBrightnessOptions mColorBrightnessOptions;

    /**
     * True while no image request is running; preloadImage claims it with getAndSet(false), so two
     * overlapping preload calls start a single request.
     */
    private final AtomicBoolean isUnLoading = new AtomicBoolean(true);
    /**
     * True while no cover job is running; bindImage reads or starts cover work only when this is
     * true.
     */
    private final AtomicBoolean isUnCoverLoading = new AtomicBoolean(true);
    /**
     * Cleared by the first loadCoverImage that gets a bitmap drawable; nothing in this class sets
     * it back, so cover bands are computed at most once per instance.
     */
    private final AtomicBoolean isUnCoverInit = new AtomicBoolean(true);
    /**
     * True while no brightness job is running; bindImage reads or starts brightness work only when
     * this is true.
     */
    private final AtomicBoolean isUnColorBrightnessLoading = new AtomicBoolean(true);
    /**
     * Cleared by the first accepted loadColorBrightness call; nothing in this class sets it back,
     * so brightness is computed at most once per instance.
     */
    private final AtomicBoolean isUnColorBrightnessInit = new AtomicBoolean(true);

    /**
     * True until a drawable has been put into a bound view by setImage or the direct Glide load
     * reports it ready; bindImage skips all image loading once it is false.
     */
    private boolean isUnLoaded = true;
    /**
     * True until setCoverBackground has filled the band views.
     */
    private boolean isUnCoverLoaded = true;

    /**
     * True until setColorBrightness has called the listener.
     */
    private boolean isUnColorBrightnessLoaded = true;

    /**
     * Manager of the preload request, kept so clearImage can cancel preloadTarget through the same
     * manager.
     */
    private RequestManager preloadManager;

    /**
     * Target of the preload request; clearImage passes it to requestManager.clear and then drops
     * it.
     */
    private CustomTarget<Drawable> preloadTarget;

    /**
     * Drawable delivered to the preload target; bindImage shows it instead of fetching again.
     */
    private Drawable preloadedImage;

    /**
     * Cover result computed during a preload, held until a bindImage call applies it.
     */
    private CoverBackgroundResult preloadedCoverBackground;

    /**
     * Brightness values computed during a preload, held until a bindImage call delivers them.
     */
    private double[] preloadColorBrightness;

    /**
     * Leaves width and height at 0, so isSameRatio returns false and isLargerArea returns false
     * for any non-negative size until a load supplies the real size.
     */
    public AdImage(String imageUrl) {

        this.imageUrl = imageUrl;
    }

    /**
     * Takes the size up front, which lets preloadImage decide at once whether to downsample with
     * an override.
     */
    public AdImage(String imageUrl, int width, int height) {

        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds a new RequestOptions on every call, so a caller that adds an override does not change
     * the options others get; animation is turned off in both branches.
     */
    public static RequestOptions getImageOptions() {

        // CanCahceImage == 1 keeps Glide's default memory and disk caching; any other value turns
        // both caches off, so every load fetches the URL again.
        if (OperatorInfo.getInstance().getAdBiddingApi().CanCahceImage == 1) {

            return new RequestOptions().dontAnimate();
        } else {

            return new RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
    }

    /**
     * Compares the stored size with the given one; false while the stored size is unknown (0).
     */
    public boolean isSameRatio(int width, int height) {

        return isSameRatio(this.width, this.height, width, height);
    }

    /**
     * Compares pixel counts, not sides: stored 1200x600 is 720000 against 600x300 at 180000, so
     * true; a stored size of 0x0 is never larger.
     */
    public boolean isLargerArea(int width, int height) {

        return this.width * this.height > width * height;
    }

    // Only adopts the loaded size when no override was requested and the known ratio differs.
    private void updateSize(int width, int height, RequestOptions options) {

        // The loaded size is taken only when no override was applied or the override asked for the
        // original size; otherwise the intrinsic size is the requested size and says nothing about
        // the source.
        if (!options.isValidOverride() || (options.getOverrideWidth() == Target.SIZE_ORIGINAL && options.getOverrideHeight() == Target.SIZE_ORIGINAL)) {

            // Cross-multiplication tests the ratio without division: stored 1200x600 and loaded
            // 600x300 give 1200*300 = 600*600, so the stored size stays; loaded 500x500 gives
            // 1200*500 against 600*500, so the size becomes 500x500.
            if (this.width == 0 || this.height == 0 || this.width * height != this.height * width) {

                this.width = width;
                this.height = height;
            }
        }
    }

    /**
     * Convenience overloads below fill in getImageOptions() and null cover or brightness options,
     * then reach the four-argument preloadImage that does the work.
     */
    public void preloadImage(final Context context) {

        preloadImage(context, getImageOptions());
    }

    public void preloadImage(final Context context, RequestOptions options) {

        preloadImage(context, options, (ColorBrightnessOptions) null);
    }

    public void preloadImage(final Context context, ColorBrightnessOptions colorBrightnessOptions) {

        preloadImage(context, getImageOptions(), colorBrightnessOptions);
    }

    public void preloadImage(final Context context, RequestOptions options, ColorBrightnessOptions colorBrightnessOptions) {

        preloadImage(context, options, (CoverImageOptions) null, colorBrightnessOptions);
    }

    public void preloadImage(final Context context, int width, int height) {

        preloadImage(context, getImageOptions(), width, height);
    }

    public void preloadImage(final Context context, int width, int height, ColorBrightnessOptions colorBrightnessOptions) {

        preloadImage(context, getImageOptions(), Integer.valueOf(width), Integer.valueOf(height), (CoverImageOptions) null, colorBrightnessOptions);
    }

    public void preloadImage(final Context context, int width, int height, CoverImageOptions coverImageOptions, ColorBrightnessOptions colorBrightnessOptions) {

        preloadImage(context, getImageOptions(), Integer.valueOf(width), Integer.valueOf(height), coverImageOptions, colorBrightnessOptions);
    }

    public void preloadImage(final Context context, RequestOptions options, int width, int height) {

        preloadImage(context, options, Integer.valueOf(width), Integer.valueOf(height), (CoverImageOptions) null, (ColorBrightnessOptions) null);
    }

    /**
     * A width and height are applied as an override only when both are given and the stored area
     * is larger, so the image is downsampled but never upscaled; stored 1200x600 with 600x300
     * requested loads at 600x300, while a stored size of 0x0 loads at Glide's own size.
     */
    public void preloadImage(final Context context, RequestOptions options, Integer width, Integer height, CoverImageOptions coverImageOptions, ColorBrightnessOptions colorBrightnessOptions) {

        if (width != null && height != null && isLargerArea(width, height)) {

            preloadImage(context, options.override(width, height), coverImageOptions, colorBrightnessOptions);
        } else {

            preloadImage(context, options, coverImageOptions, colorBrightnessOptions);
        }
    }

    public void preloadImage(final Context context, final RequestOptions requestOptions, final CoverImageOptions coverImageOptions, final ColorBrightnessOptions colorBrightnessOptions) {

        // All setup runs inside the posted Runnable, so the request starts later than this call
        // returns.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {

                // getAndSet(false) checks and claims in one step: the first caller sees true and
                // proceeds, any caller while the request is running sees false and does nothing;
                // the ConfigManager.isRunning check comes first, so a false result there leaves
                // the flag untouched.
                if (ConfigManager.isRunning(context) && isUnLoading.getAndSet(false)) {

                    // Cover and brightness are marked busy before the request starts, so a
                    // bindImage arriving meanwhile waits for the preload's results instead of
                    // starting its own jobs.
                    isUnCoverLoading.set(false);

                    isUnColorBrightnessLoading.set(false);

                    RequestManager requestManager = Glide.with(context);

                    // Stored so clearImage can cancel this request later.
                    preloadManager = requestManager;

                    CustomTarget<Drawable> customTarget = new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                            // All three flags go back to idle so a later bindImage can start its
                            // own load.
                            isUnLoading.set(true);

                            isUnCoverLoading.set(true);

                            isUnColorBrightnessLoading.set(true);

                            // Fall back to a direct load if an image view was bound meanwhile.
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Both fields are set only by a bindImage that found a
                                    // preloaded drawable or a request in flight; a bindImage that
                                    // started its own request nulls them, so this retry does not
                                    // load the image twice.
                                    if (mImageView != null && mImageOptions != null) {

                                        Context context = mImageView.getContext();

                                        if (ConfigManager.isRunning(context)) {

                                            bindImage(context, mImageView, mImageOptions, mCoverImageOptions, mColorBrightnessOptions);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {

                            // Published before the UI post below, so a bindImage arriving before
                            // setImage runs can still pick up the drawable.
                            preloadedImage = resource;

                            // requestOptions is the same object that carried any override, so
                            // updateSize ignores the intrinsic size when the drawable was
                            // downsampled on request.
                            updateSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), requestOptions);

                            // Without cover options the cover flag is released here and brightness
                            // runs at once with no band information; with cover options the cover
                            // job runs and starts brightness itself, passing its result.
                            if (coverImageOptions == null) {

                                isUnCoverLoading.set(true);

                                if (colorBrightnessOptions == null) {

                                    isUnColorBrightnessLoading.set(true);
                                } else {

                                    loadColorBrightness(resource, colorBrightnessOptions, null, true);
                                }
                            } else {

                                // Brightness that will not run is released here, because
                                // loadCoverImage sets the brightness flag only in its own path.
                                if (colorBrightnessOptions == null) {

                                    isUnColorBrightnessLoading.set(true);
                                }

                                loadCoverImage(context, resource, coverImageOptions, colorBrightnessOptions, true);
                            }

                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {

                                    // setImage has no effect when no view is bound yet; a later
                                    // bindImage then finds preloadedImage and shows it.
                                    setImage(resource);

                                    // Released only after setImage, so a bindImage that runs first
                                    // treats the load as busy and leaves filling the view to this
                                    // setImage.
                                    isUnLoading.set(true);
                                }
                            });
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                            // Reached when Glide releases the target, for example after clearImage
                            // cancels it; flags return to idle and the preloaded drawable is
                            // removed from the view that shows it.
                            isUnLoading.set(true);

                            isUnCoverLoading.set(true);

                            isUnColorBrightnessLoading.set(true);

                            clearPreloadImage();
                        }
                    };

                    // Kept together with preloadManager so clearImage can cancel exactly this
                    // target.
                    preloadTarget = customTarget;

                    requestManager.load(imageUrl).apply(requestOptions).into(customTarget);
                }
            }
        });
    }

    // Perceived luminance of a color.
    private double getColorBrightness(int color) {

        // Channels are 0 to 255 and the alpha channel is ignored.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // The weights add up to 1, so the result stays in 0 to 255: white gives 255, pure red
        // 0.299 * 255 = 76.245, black 0.
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    private double getColorBrightnessSum(int[] colors) {

        // Summing before dividing lets callers weight partial regions by pixel count and then
        // combine them.
        double sum = 0;

        for (int color : colors) {

            sum += getColorBrightness(color);
        }

        return sum;
    }

    private double getColorBrightness(int[] colors) {

        // For an empty array the division 0.0 / 0 gives NaN.
        return getColorBrightnessSum(colors) / colors.length;
    }

    // Average brightness of a region given in a width x height coordinate space, scaled onto the bitmap.
    private double getColorBrightness(Bitmap bitmap, int width, int height, int left, int top, int w, int h) {

        // Every coordinate and size is scaled from the width x height space onto the bitmap with
        // integer division: with width 300 and a 30-pixel bitmap, left 150 becomes x 15 and w 100
        // becomes 10 pixels.
        int bitmapWidth = bitmap.getWidth();

        int bitmapHeight = bitmap.getHeight();

        // At least one pixel is read even when the scaled size truncates to 0.
        int sw = Math.max(w * bitmapWidth / width, 1);

        int sh = Math.max(h * bitmapHeight / height, 1);

        int[] colors = new int[sw * sh];

        // The stride equals sw, so the pixels pack row by row into the array.
        bitmap.getPixels(colors, 0, sw, left * bitmapWidth / width, top * bitmapHeight / height, sw, sh);

        return getColorBrightness(colors);
    }

    // Returns the most frequent color if it covers half the pixels, or half of a single row/column
    // (within a small tolerance); otherwise null.
    private DominantColor getDominantColor(int[] colors, int width, int height, boolean vertical, boolean prior) {

        // An empty array falls through to the final null.
        if (colors.length > 0) {

            // Counts exact ARGB values; near-identical colors count apart at this step.
            HashMap<Integer, DominantColor> dominantColorMap = new HashMap<>();

            for (int color : colors) {

                DominantColor dominantColor = dominantColorMap.get(color);

                if (dominantColor == null) {

                    dominantColor = new DominantColor();

                    dominantColor.color = color;

                    dominantColor.count = 1;

                    dominantColorMap.put(color, dominantColor);
                } else {

                    dominantColor.count++;
                }
            }

            DominantColor maxDominantColor = null;

            Iterator<DominantColor> iterator = dominantColorMap.values().iterator();

            // Safe because a non-empty array always adds at least one map entry.
            maxDominantColor = iterator.next();

            // The two loops differ only on ties: prior keeps the entry met first with strict <,
            // otherwise <= lets the entry met last win; which entry comes first depends on HashMap
            // iteration order.
            if (prior) {

                while (iterator.hasNext()) {

                    DominantColor dominantColor = iterator.next();

                    if (maxDominantColor.count < dominantColor.count) {

                        maxDominantColor = dominantColor;
                    }
                }
            } else {

                while (iterator.hasNext()) {

                    DominantColor dominantColor = iterator.next();

                    if (maxDominantColor.count <= dominantColor.count) {

                        maxDominantColor = dominantColor;
                    }
                }
            }

            // A color is dominant when it fills at least half the strip by integer division: 100
            // pixels need 50 exact matches.
            if (maxDominantColor.count >= colors.length / 2) {

                return maxDominantColor;
            } else {

                // Failing that, the top color still wins if a single row (vertical strip) or
                // column (horizontal strip) has half its pixels within 4 per RGB channel of it,
                // which tolerates slight noise along an edge.
                int max_r = Color.red(maxDominantColor.color);

                int max_g = Color.green(maxDominantColor.color);

                int max_b = Color.blue(maxDominantColor.color);

                if (vertical) {

                    // A vertical strip is full-width rows, so a 720-pixel-wide strip needs 360
                    // close pixels in any one row; the row counter starts over for each row.
                    int count = width / 2;

                    for (int y = 0; y < height; y++) {

                        int offset = y * width;

                        int c = 0;

                        for (int x = 0; x < width; x++) {

                            int color = colors[offset + x];

                            if (Math.abs(max_r - Color.red(color)) <= 4 && Math.abs(max_g - Color.green(color)) <= 4 && Math.abs(max_b - Color.blue(color)) <= 4) {

                                c++;

                                if (c >= count) {

                                    return maxDominantColor;
                                }
                            }
                        }
                    }
                } else {

                    // A horizontal strip is full-height columns, so a strip 720 pixels tall needs
                    // 360 close pixels in any one column.
                    int count = height / 2;

                    for (int x = 0; x < width; x++) {

                        int c = 0;

                        for (int y = 0; y < height; y++) {

                            // Pixels are stored row-major, so stepping down a column moves by
                            // width.
                            int color = colors[y * width + x];

                            if (Math.abs(max_r - Color.red(color)) <= 4 && Math.abs(max_g - Color.green(color)) <= 4 && Math.abs(max_b - Color.blue(color)) <= 4) {

                                c++;

                                if (c >= count) {

                                    return maxDominantColor;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    // Mirrors and downsamples the strip, then blurs it (RenderScript first, FastBlur as fallback).
    private Bitmap blurBitmap(Context context, Bitmap bitmap, int sampling, int blurSize, boolean vertical) {

        // A vertical strip is shrunk across by sampling and flipped top to bottom, a horizontal
        // one is flipped left to right and shrunk down by sampling; a 720x40 strip with sampling 4
        // becomes a 180x40 mirror image.
        Matrix matrix = new Matrix();

        if (vertical) {

            matrix.setScale(1f / sampling, -1f);
        } else {

            matrix.setScale(-1f, 1f / sampling);
        }

        // Filtering is off, so the shrink picks pixels instead of averaging; the blur that follows
        // smooths the result.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        try {

            // Any Throwable from RSBlur, not only exceptions, switches to FastBlur, so a failing
            // RenderScript path still yields a blurred strip.
            return RSBlur.blur(context, newBitmap, blurSize);
        } catch (Throwable throwable) {

            return FastBlur.blur(newBitmap, blurSize, true);
        }
    }

    private void loadCoverImage(final Context context, final Drawable drawable, final CoverImageOptions coverImageOptions, final ColorBrightnessOptions colorBrightnessOptions, final boolean isPreload) {

        // One-shot guard: a second call after the first accepted one only releases the cover flag
        // at the end of this method.
        if (isUnCoverInit.get()) {

            // Pixels can be read only from a BitmapDrawable; for any other drawable no bands are
            // made and the brightness flag is released.
            if (drawable instanceof BitmapDrawable) {

                // Claimed before posting, so a bindImage running in between sees cover and
                // brightness as busy.
                isUnCoverInit.set(false);

                isUnCoverLoading.set(false);

                // The brightness flag stays busy only when brightness will be chained after the
                // bands.
                if (colorBrightnessOptions == null) {

                    isUnColorBrightnessLoading.set(true);
                } else {

                    isUnColorBrightnessLoading.set(false);
                }

                ThreadUtils.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                            // The bitmap can be recycled while this job waits; the check is
                            // repeated before every pixel read below and the job stops at the
                            // first recycled read.
                            if (bitmap.isRecycled()) {

                                return;
                            }

                            int width = bitmap.getWidth();

                            int height = bitmap.getHeight();

                            CoverBackgroundResult coverBackgroundResult = new CoverBackgroundResult();

                            // Bands go above and below when the target is relatively taller than
                            // the image: target 720x1280 with a 720x405 image gives 1280*720 =
                            // 921600 against 720*405 = 291600, so vertical.
                            coverBackgroundResult.isVertical = coverImageOptions.targetHeight * width > coverImageOptions.targetWidth * height;

                            Bitmap firstBackgroundBitmap = null;

                            if (coverBackgroundResult.isVertical) {

                                // Band height in target units, rounded up: (1280 - 720 * 405 /
                                // 720) / 2 = 437.5, so 438 per band.
                                coverBackgroundResult.size = (int) Math.ceil((coverImageOptions.targetHeight - coverImageOptions.targetWidth * height * 1f / width) / 2);

                                // The strip is at most sampleSize rows and never taller than the
                                // bitmap.
                                int size = Math.min(coverImageOptions.sampleSize, height);

                                int[] topColors = new int[width * size];

                                if (bitmap.isRecycled()) {

                                    return;
                                }

                                // The top strip is the first size rows at full width.
                                bitmap.getPixels(topColors, 0, width, 0,0, width, size);

                                coverBackgroundResult.firstBg = new CoverBackground();

                                // prior true here and false for the bottom strip, so ties in the
                                // color count resolve in opposite directions for the two bands.
                                DominantColor dominantColor = getDominantColor(topColors, width, size, true, true);

                                if (dominantColor == null) {

                                    // With no dominant color the strip itself is copied into its
                                    // own bitmap and blurred into the band image; otherwise the
                                    // band is a flat color.
                                    firstBackgroundBitmap = Bitmap.createBitmap(width, size, bitmap.getConfig());

                                    firstBackgroundBitmap.setPixels(topColors, 0, width, 0, 0, width, size);

                                    coverBackgroundResult.firstBg.bgBitmap = blurBitmap(context, firstBackgroundBitmap, coverImageOptions.sampling, coverImageOptions.blurSize, true);
                                } else {

                                    coverBackgroundResult.firstBg.bgColor = dominantColor.color;
                                }

                                if (bitmap.isRecycled()) {

                                    return;
                                }

                                // The same array is reused for the bottom strip, which starts at
                                // row height - size.
                                bitmap.getPixels(topColors, 0, width, 0, height - size, width, size);

                                coverBackgroundResult.secondBg = new CoverBackground();

                                dominantColor = getDominantColor(topColors, width, size, true, false);

                                if (dominantColor == null) {

                                    // A fresh scratch bitmap is made when none exists or when the
                                    // first band's blurred bitmap is that same object, so writing
                                    // the bottom strip cannot change the top band.
                                    if (firstBackgroundBitmap == null || firstBackgroundBitmap == coverBackgroundResult.firstBg.bgBitmap) {

                                        firstBackgroundBitmap = Bitmap.createBitmap(width, size, bitmap.getConfig());
                                    }

                                    firstBackgroundBitmap.setPixels(topColors, 0, width, 0, 0, width, size);

                                    coverBackgroundResult.secondBg.bgBitmap = blurBitmap(context, firstBackgroundBitmap, coverImageOptions.sampling, coverImageOptions.blurSize, true);
                                } else {

                                    coverBackgroundResult.secondBg.bgColor = dominantColor.color;
                                }
                            } else {

                                // Same formula across: target 1280x720 with a 405x720 image gives
                                // (1280 - 720 * 405 / 720) / 2 = 437.5, so 438 per side band.
                                coverBackgroundResult.size = (int) Math.ceil((coverImageOptions.targetWidth - coverImageOptions.targetHeight * width * 1f / height) / 2);

                                // The strip is at most sampleSize columns and never wider than the
                                // bitmap.
                                int size = Math.min(coverImageOptions.sampleSize, width);

                                int[] leftColors = new int[size * height];

                                if (bitmap.isRecycled()) {

                                    return;
                                }

                                // A stride of size packs the leftmost columns row by row into the
                                // array.
                                bitmap.getPixels(leftColors, 0, size, 0,0, size, height);

                                coverBackgroundResult.firstBg = new CoverBackground();

                                DominantColor dominantColor = getDominantColor(leftColors, size, height, false, true);

                                if (dominantColor == null) {

                                    firstBackgroundBitmap = Bitmap.createBitmap(size, height, bitmap.getConfig());

                                    firstBackgroundBitmap.setPixels(leftColors, 0, size, 0, 0, size, height);

                                    coverBackgroundResult.firstBg.bgBitmap = blurBitmap(context, firstBackgroundBitmap, coverImageOptions.sampling, coverImageOptions.blurSize, false);
                                } else {

                                    coverBackgroundResult.firstBg.bgColor = dominantColor.color;
                                }

                                if (bitmap.isRecycled()) {

                                    return;
                                }

                                // The right strip is the last size columns, starting at x = width
                                // - size.
                                bitmap.getPixels(leftColors, 0, size, width - size, 0, size, height);

                                coverBackgroundResult.secondBg = new CoverBackground();

                                dominantColor = getDominantColor(leftColors, size, height, false, false);

                                if (dominantColor == null) {

                                    // Same scratch-bitmap reuse as for the bottom band, applied to
                                    // the right band.
                                    if (firstBackgroundBitmap == null || firstBackgroundBitmap == coverBackgroundResult.firstBg.bgBitmap) {

                                        firstBackgroundBitmap = Bitmap.createBitmap(size, height, bitmap.getConfig());
                                    }

                                    firstBackgroundBitmap.setPixels(leftColors, 0, size, 0, 0, size, height);

                                    coverBackgroundResult.secondBg.bgBitmap = blurBitmap(context, firstBackgroundBitmap, coverImageOptions.sampling, coverImageOptions.blurSize, false);
                                } else {

                                    coverBackgroundResult.secondBg.bgColor = dominantColor.color;
                                }
                            }

                            // Only a preload stores the result, because a later bindImage may need
                            // it; a bind-time job applies it directly.
                            if (isPreload) {

                                preloadedCoverBackground = coverBackgroundResult;
                            }

                            // The cover flag is released only after the bands are applied, so
                            // bindImage does not start a second cover pass in between.
                            ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                                @Override
                                public void run() {

                                    setCoverBackground(coverBackgroundResult);

                                    isUnCoverLoading.set(true);
                                }
                            });

                            // Brightness is started after the bands, with the cover result, so
                            // regions that reach into a band can be measured there.
                            if (colorBrightnessOptions == null) {

                                isUnColorBrightnessLoading.set(true);
                            } else {

                                loadColorBrightness(drawable, colorBrightnessOptions, coverBackgroundResult, isPreload);
                            }
                        } catch (Throwable throwable) {

                            // On any failure the cover result is dropped, but brightness still
                            // runs, measured on the image alone.
                            isUnCoverLoading.set(true);

                            if (colorBrightnessOptions == null) {

                                isUnColorBrightnessLoading.set(true);
                            } else {

                                loadColorBrightness(drawable, colorBrightnessOptions, null, isPreload);
                            }
                        }
                    }
                });
            } else {

                isUnColorBrightnessLoading.set(true);
            }
        } else {

            // Cover work was already done or claimed by an earlier call, so only the busy mark set
            // by the caller is released.
            isUnCoverLoading.set(true);
        }
    }

    private void loadColorBrightness(final Drawable drawable, final ColorBrightnessOptions colorBrightnessOptions, final CoverBackgroundResult coverBackgroundResult, final boolean isPreload) {

        // Runs once per instance, needs pixel access and needs at least one target dimension to
        // map region coordinates; any other case only releases the flag at the end.
        if (isUnColorBrightnessInit.get() && drawable instanceof BitmapDrawable && (colorBrightnessOptions.targetWidth != null || colorBrightnessOptions.targetHeight != null)) {

            // Claimed before posting so overlapping calls cannot start a second job.
            isUnColorBrightnessInit.set(false);

            isUnColorBrightnessLoading.set(false);

            ThreadUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {

                    try {

                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        if (bitmap.isRecycled()) {

                            return;
                        }

                        int width = bitmap.getWidth();

                        int height = bitmap.getHeight();

                        // One value per region, in the order of colorBrightnesses; the listener
                        // receives them in that order.
                        double[] brightnesses = new double[colorBrightnessOptions.colorBrightnesses.size()];

                        // With only a target height, every coordinate is scaled by height /
                        // targetHeight and read straight from the bitmap: targetHeight 1280 on a
                        // 640-pixel bitmap turns top 200 into row 100.
                        if (colorBrightnessOptions.targetWidth == null) {

                            for (int i = 0; i < colorBrightnessOptions.colorBrightnesses.size(); i++) {

                                ColorBrightness colorBrightness = colorBrightnessOptions.colorBrightnesses.get(i);

                                int l = colorBrightness.left * height / colorBrightnessOptions.targetHeight;

                                int t = colorBrightness.top * height / colorBrightnessOptions.targetHeight;

                                // Width and height are kept at least one pixel so each region
                                // reads something.
                                int w = Math.max(colorBrightness.width * height / colorBrightnessOptions.targetHeight, 1);

                                int h = Math.max(colorBrightness.height * height / colorBrightnessOptions.targetHeight, 1);

                                int[] colors = new int[w * h];

                                if (bitmap.isRecycled()) {

                                    return;
                                }

                                bitmap.getPixels(colors, 0, w, l, t, w, h);

                                brightnesses[i] = getColorBrightness(colors);
                            }
                        } else {

                            // With only a target width, or a target of the same ratio as the
                            // bitmap, one factor width / targetWidth maps both axes.
                            if (colorBrightnessOptions.targetHeight == null || colorBrightnessOptions.targetHeight * width == colorBrightnessOptions.targetWidth * height) {

                                for (int i = 0; i < colorBrightnessOptions.colorBrightnesses.size(); i++) {

                                    ColorBrightness colorBrightness = colorBrightnessOptions.colorBrightnesses.get(i);

                                    int l = colorBrightness.left * width / colorBrightnessOptions.targetWidth;

                                    int t = colorBrightness.top * width / colorBrightnessOptions.targetWidth;

                                    int w = Math.max(colorBrightness.width * width / colorBrightnessOptions.targetWidth, 1);

                                    int h = Math.max(colorBrightness.height * width / colorBrightnessOptions.targetWidth, 1);

                                    int[] colors = new int[w * h];

                                    if (bitmap.isRecycled()) {

                                        return;
                                    }

                                    bitmap.getPixels(colors, 0, w, l, t, w, h);

                                    brightnesses[i] = getColorBrightness(colors);
                                }
                            } else {

                                // The ratios differ but no band layout is known, so each axis is
                                // scaled on its own and the target is treated as the image
                                // stretched to fill it.
                                if (coverBackgroundResult == null) {

                                    for (int i = 0; i < colorBrightnessOptions.colorBrightnesses.size(); i++) {

                                        ColorBrightness colorBrightness = colorBrightnessOptions.colorBrightnesses.get(i);

                                        if (bitmap.isRecycled()) {

                                            return;
                                        }

                                        brightnesses[i] = getColorBrightness(bitmap, colorBrightnessOptions.targetWidth, colorBrightnessOptions.targetHeight, colorBrightness.left, colorBrightness.top, colorBrightness.width, colorBrightness.height);
                                    }
                                } else {

                                    // Regions may span the top background, the image and the bottom background.
                                    if (coverBackgroundResult.isVertical) {

                                        // In target space the picture is the top band, then the
                                        // image scaled to targetWidth, then the bottom band;
                                        // mapped with width / targetWidth, a 438 band over a
                                        // 720x405 image at targetWidth 720 puts the image at rows
                                        // 438 to 843.
                                        int topBgBottom = coverBackgroundResult.size * width / colorBrightnessOptions.targetWidth;

                                        int bottomBgTop = topBgBottom + height;

                                        for (int i = 0; i < colorBrightnessOptions.colorBrightnesses.size(); i++) {

                                            ColorBrightness colorBrightness = colorBrightnessOptions.colorBrightnesses.get(i);

                                            // Region coordinates are mapped with the same width /
                                            // targetWidth factor, so they share the layout
                                            // measured just above.
                                            int l = colorBrightness.left * width / colorBrightnessOptions.targetWidth;

                                            int t = colorBrightness.top * width / colorBrightnessOptions.targetWidth;

                                            int w = Math.max(colorBrightness.width * width / colorBrightnessOptions.targetWidth, 1);

                                            int h = Math.max(colorBrightness.height * width / colorBrightnessOptions.targetWidth, 1);

                                            int b = t + h;

                                            // The region lies in one of three zones by its top
                                            // edge t and bottom edge b: starting in the top band,
                                            // in the image, or in the bottom band.
                                            if (t < topBgBottom) {

                                                if (b <= topBgBottom) {

                                                    if (coverBackgroundResult.firstBg.bgColor == null) {

                                                        // The blurred band bitmap is treated as a width x
                                                        // topBgBottom area, so the region is mapped onto its
                                                        // smaller pixel grid.
                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.firstBg.bgBitmap, width, topBgBottom, l, t, w, h);
                                                    } else {

                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.firstBg.bgColor);
                                                    }
                                                } else {

                                                    // A region crossing zones is averaged by pixel
                                                    // count: with w 10, t 400 and b 500 against a top
                                                    // band ending at 438, 380 band pixels and 620 image
                                                    // pixels are combined as (bandMean * 380 + imageSum)
                                                    // / 1000.
                                                    int topW = 0;

                                                    double topSum = 0;

                                                    int topBgWH = topBgBottom - t;

                                                    int topBgCount = w * topBgWH;

                                                    if (coverBackgroundResult.firstBg.bgColor == null) {

                                                        topSum = getColorBrightness(coverBackgroundResult.firstBg.bgBitmap, width, topBgBottom, l, t, w, topBgWH) * topBgCount;
                                                    } else {

                                                        topSum = getColorBrightness(coverBackgroundResult.firstBg.bgColor) * topBgCount;
                                                    }

                                                    topW += topBgCount;

                                                    if (b <= bottomBgTop) {

                                                        int centerBgWH = b - topBgBottom;

                                                        int[] colors = new int[w * centerBgWH];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        // The region enters the image at its top edge, so
                                                        // image rows start at 0.
                                                        bitmap.getPixels(colors, 0, w, l, 0, w, centerBgWH);

                                                        double centerSum = getColorBrightnessSum(colors);

                                                        topW += w * centerBgWH;

                                                        brightnesses[i] = (topSum + centerSum) / topW;
                                                    } else {

                                                        // Here the region covers the whole image height and
                                                        // reaches into the bottom band.
                                                        int[] colors = new int[w * height];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        bitmap.getPixels(colors, 0, w, l, 0, w, height);

                                                        double centerSum = getColorBrightnessSum(colors);

                                                        topW += w * height;

                                                        double sum = topSum + centerSum;

                                                        int bottomBgWH = b - bottomBgTop;

                                                        int bottomBgCount = w * bottomBgWH;

                                                        topW += bottomBgCount;

                                                        if (coverBackgroundResult.secondBg.bgColor == null) {

                                                            // Both bands have the same height, so the bottom
                                                            // band is mapped with topBgBottom too; its rows
                                                            // start at 0 where the image ends.
                                                            brightnesses[i] = (sum + getColorBrightness(coverBackgroundResult.secondBg.bgBitmap, width, topBgBottom, l, 0, w, bottomBgWH) * bottomBgCount) / topW;
                                                        } else {

                                                            brightnesses[i] = (sum + getColorBrightness(coverBackgroundResult.secondBg.bgColor) * bottomBgCount) / topW;
                                                        }
                                                    }
                                                }
                                            } else {

                                                // The region starts inside the image.
                                                if (t < bottomBgTop) {

                                                    if (b <= bottomBgTop) {

                                                        int[] colors = new int[w * h];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        // Subtracting topBgBottom turns a layout row into an
                                                        // image row.
                                                        bitmap.getPixels(colors, 0, w, l, t - topBgBottom, w, h);

                                                        brightnesses[i] = getColorBrightness(colors);
                                                    } else {

                                                        // Only the rows down to the image's bottom edge come
                                                        // from the bitmap; the rest come from the bottom
                                                        // band.
                                                        int centerBgWH = bottomBgTop - t;

                                                        int centerW = 0;

                                                        int[] colors = new int[w * centerBgWH];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        bitmap.getPixels(colors, 0, w, l, t - topBgBottom, w, centerBgWH);

                                                        double centerSum = getColorBrightnessSum(colors);

                                                        centerW += w * centerBgWH;

                                                        int bottomBgWH = b - bottomBgTop;

                                                        int bottomBgCount = w * bottomBgWH;

                                                        centerW += bottomBgCount;

                                                        if (coverBackgroundResult.secondBg.bgColor == null) {

                                                            brightnesses[i] = (centerSum + getColorBrightness(coverBackgroundResult.secondBg.bgBitmap, width, topBgBottom, l, 0, w, bottomBgWH) * bottomBgCount) / centerW;
                                                        } else {

                                                            brightnesses[i] = (centerSum + getColorBrightness(coverBackgroundResult.secondBg.bgColor) * bottomBgCount) / centerW;
                                                        }
                                                    }
                                                } else {

                                                    // The region lies wholly in the bottom band; t -
                                                    // bottomBgTop is its row inside that band.
                                                    if (coverBackgroundResult.secondBg.bgColor == null) {

                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.secondBg.bgBitmap, width, topBgBottom, l, t - bottomBgTop, w, h);
                                                    } else {

                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.secondBg.bgColor);
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        // The side-band layout mirrors the vertical case across
                                        // the x axis, mapped with height / targetHeight: left
                                        // band, image, right band.
                                        int leftBgRight = coverBackgroundResult.size * height / colorBrightnessOptions.targetHeight;

                                        int rightBgLeft = leftBgRight + width;

                                        for (int i = 0; i < colorBrightnessOptions.colorBrightnesses.size(); i++) {

                                            ColorBrightness colorBrightness = colorBrightnessOptions.colorBrightnesses.get(i);

                                            int l = colorBrightness.left * height / colorBrightnessOptions.targetHeight;

                                            int t = colorBrightness.top * height / colorBrightnessOptions.targetHeight;

                                            int w = Math.max(colorBrightness.width * height / colorBrightnessOptions.targetHeight, 1);

                                            int h = Math.max(colorBrightness.height * height / colorBrightnessOptions.targetHeight, 1);

                                            int r = l + w;

                                            // Cases by left edge l and right edge r: starting in
                                            // the left band, in the image, or in the right band.
                                            if (l < leftBgRight) {

                                                if (r <= leftBgRight) {

                                                    if (coverBackgroundResult.firstBg.bgColor == null) {

                                                        // The blurred left band is treated as a leftBgRight
                                                        // x height area.
                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.firstBg.bgBitmap, leftBgRight, height, l, t, w, h);
                                                    } else {

                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.firstBg.bgColor);
                                                    }
                                                } else {

                                                    // A region crossing from the left band into the
                                                    // image is averaged by pixel count, the same way as
                                                    // the top-band case.
                                                    int leftW = 0;

                                                    double leftSum = 0;

                                                    int leftBgWH = leftBgRight - l;

                                                    int leftBgCount = leftBgWH * h;

                                                    if (coverBackgroundResult.firstBg.bgColor == null) {

                                                        leftSum = getColorBrightness(coverBackgroundResult.firstBg.bgBitmap, leftBgRight, height, l, t, leftBgWH, h) * leftBgCount;
                                                    } else {

                                                        leftSum = getColorBrightness(coverBackgroundResult.firstBg.bgColor) * leftBgCount;
                                                    }

                                                    leftW += leftBgCount;

                                                    if (r <= rightBgLeft) {

                                                        int centerBgWidth = r - leftBgRight;

                                                        int[] colors = new int[centerBgWidth * h];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        // The region enters the image at its left edge, so
                                                        // image columns start at 0.
                                                        bitmap.getPixels(colors, 0, centerBgWidth, 0, t, centerBgWidth, h);

                                                        double centerSum = getColorBrightnessSum(colors);

                                                        leftW += centerBgWidth * h;

                                                        brightnesses[i] = (leftSum + centerSum) / leftW;
                                                    } else {

                                                        // Here the region covers the full image width and
                                                        // reaches into the right band.
                                                        int[] colors = new int[width * h];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        bitmap.getPixels(colors, 0, width, 0, t, width, h);

                                                        double centerSum = getColorBrightnessSum(colors);

                                                        leftW += width * h;

                                                        double sum = leftSum + centerSum;

                                                        int rightBgWidth = r - rightBgLeft;

                                                        int rightBgCount = rightBgWidth * h;

                                                        leftW += rightBgCount;

                                                        if (coverBackgroundResult.secondBg.bgColor == null) {

                                                            // The right band has the same width as the left one,
                                                            // so leftBgRight serves as its coordinate width and
                                                            // its columns start at 0.
                                                            brightnesses[i] = (sum + getColorBrightness(coverBackgroundResult.secondBg.bgBitmap, leftBgRight, height, 0, t, rightBgWidth, h) * rightBgCount) / leftW;
                                                        } else {

                                                            brightnesses[i] = (sum + getColorBrightness(coverBackgroundResult.secondBg.bgColor) * rightBgCount) / leftW;
                                                        }
                                                    }
                                                }
                                            } else {

                                                if (l < rightBgLeft) {

                                                    if (r <= rightBgLeft) {

                                                        int[] colors = new int[w * h];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        // Subtracting leftBgRight turns a layout column into
                                                        // an image column.
                                                        bitmap.getPixels(colors, 0, w, l - leftBgRight, t, w, h);

                                                        brightnesses[i] = getColorBrightness(colors);
                                                    } else {

                                                        int centerBgWidth = rightBgLeft - l;

                                                        int centerW = 0;

                                                        int[] colors = new int[centerBgWidth * h];

                                                        if (bitmap.isRecycled()) {

                                                            return;
                                                        }

                                                        bitmap.getPixels(colors, 0, centerBgWidth, l - leftBgRight, t, centerBgWidth, h);

                                                        double centerSum = getColorBrightnessSum(colors);

                                                        centerW += centerBgWidth * h;

                                                        int rightBgWidth = r - rightBgLeft;

                                                        int rightBgCount = rightBgWidth * h;

                                                        centerW += rightBgCount;

                                                        if (coverBackgroundResult.secondBg.bgColor == null) {

                                                            brightnesses[i] = (centerSum + getColorBrightness(coverBackgroundResult.secondBg.bgBitmap, leftBgRight, height, 0, t, rightBgWidth, h) * rightBgCount) / centerW;
                                                        } else {

                                                            brightnesses[i] = (centerSum + getColorBrightness(coverBackgroundResult.secondBg.bgColor) * rightBgCount) / centerW;
                                                        }
                                                    }
                                                } else {

                                                    if (coverBackgroundResult.secondBg.bgColor == null) {

                                                        // l - rightBgLeft is the region's column inside the
                                                        // right band.
                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.secondBg.bgBitmap, leftBgRight, height, l - rightBgLeft, t, w, h);
                                                    } else {

                                                        brightnesses[i] = getColorBrightness(coverBackgroundResult.secondBg.bgColor);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Stored only for a preload, so a later bindImage can deliver it.
                        if (isPreload) {

                            preloadColorBrightness = brightnesses;
                        }

                        // The flag is released only after the listener has been called.
                        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                            @Override
                            public void run() {

                                setColorBrightness(brightnesses);

                                isUnColorBrightnessLoading.set(true);
                            }
                        });
                    } catch (Throwable throwable) {

                        // Any failure, such as getPixels throwing for a region outside the bitmap,
                        // drops every value; the listener is not called.
                        isUnColorBrightnessLoading.set(true);
                    }
                }
            });
        } else {

            isUnColorBrightnessLoading.set(true);
        }
    }

    /**
     * Convenience overloads below fill in getImageOptions() and null cover or brightness options,
     * then reach the five-argument bindImage.
     */
    public void bindImage(final Context context, ImageView imageView) {

        bindImage(context, imageView, getImageOptions());
    }

    public void bindImage(final Context context, ImageView imageView, ColorBrightnessOptions colorBrightnessOptions) {

        bindImage(context, imageView, getImageOptions(), colorBrightnessOptions);
    }

    public void bindImage(final Context context, ImageView imageView, CoverImageOptions coverImageOptions, ColorBrightnessOptions colorBrightnessOptions) {

        bindImage(context, imageView, getImageOptions(), coverImageOptions, colorBrightnessOptions);
    }

    public void bindImage(final Context context, ImageView imageView, RequestOptions options) {

        bindImage(context, imageView, options, (ColorBrightnessOptions) null);
    }

    public void bindImage(final Context context, ImageView imageView, RequestOptions options, ColorBrightnessOptions colorBrightnessOptions) {

        bindImage(context, imageView, options, null, colorBrightnessOptions);
    }

    /**
     * Calling it again replaces the stored view and options, so results still in flight are
     * applied to the newest binding.
     */
    public void bindImage(final Context context, ImageView imageView, RequestOptions options, CoverImageOptions coverImageOptions, ColorBrightnessOptions colorBrightnessOptions) {

        mImageView = imageView;

        mImageOptions = options;

        mCoverImageOptions = coverImageOptions;

        mColorBrightnessOptions = colorBrightnessOptions;

        // Stays true while the drawable below may still be used to start cover or brightness work
        // here; it turns false when this call starts its own request, or once cover work is
        // started, because the cover job then runs brightness itself.
        boolean isContainer = true;

        Drawable drawable;

        // Nothing is shown yet and no image request is running.
        if (isUnLoaded && isUnLoading.get()) {

            drawable = preloadedImage;

            // No preloaded drawable, so this call loads the image itself.
            if (drawable == null) {

                // All three marked busy before the request; the listener below releases them.
                isUnLoading.set(false);

                isUnCoverLoading.set(false);

                isUnColorBrightnessLoading.set(false);

                isContainer = false;

                // Cleared so a late preload's setImage or failure retry cannot touch a view this
                // request is already filling.
                mImageView = null;

                mImageOptions = null;

                // The listener returns false in both callbacks, so Glide still sets the resource
                // or error state on the view itself.
                Glide.with(context).load(imageUrl).apply(options).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        isUnLoading.set(true);

                        isUnCoverLoading.set(true);

                        isUnColorBrightnessLoading.set(true);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Set here rather than in setImage, since Glide puts the drawable into the
                        // view.
                        isUnLoaded = false;

                        isUnLoading.set(true);

                        // Reads the member options, so a bindImage made while this request was
                        // running decides which follow-up work runs.
                        if (mCoverImageOptions == null) {

                            isUnCoverLoading.set(true);

                            if (mColorBrightnessOptions == null) {

                                isUnColorBrightnessLoading.set(true);
                            } else {

                                loadColorBrightness(resource, mColorBrightnessOptions, null, false);
                            }
                        } else {

                            if (mColorBrightnessOptions == null) {

                                isUnColorBrightnessLoading.set(true);
                            }

                            loadCoverImage(context, resource,mCoverImageOptions, mColorBrightnessOptions, false);
                        }

                        return false;
                    }
                }).into(imageView);
            } else {

                // Shows the preloaded drawable in the view just stored.
                setImage(drawable);
            }
        } else {

            // The image is already shown or still loading; the view's current drawable, possibly
            // null, is used for follow-up work.
            drawable = imageView.getDrawable();
        }

        if (coverImageOptions != null) {

            // Skipped while a cover job runs or after its bands were applied.
            if (isUnCoverLoaded && isUnCoverLoading.get()) {

                CoverBackgroundResult coverBackgroundResult = preloadedCoverBackground;

                if (coverBackgroundResult == null) {

                    // Without a cached result, work starts only when a drawable is at hand and
                    // this call did not start its own request, whose listener will start it.
                    if (isContainer && drawable != null) {

                        // Cleared because loadCoverImage chains brightness itself; starting it
                        // below as well would be redundant.
                        isContainer = false;

                        loadCoverImage(context, drawable,coverImageOptions, colorBrightnessOptions, false);
                    }
                } else {

                    setCoverBackground(coverBackgroundResult);
                }
            }
        }

        if (colorBrightnessOptions != null) {

            // Skipped while a brightness job runs or after the listener has been called.
            if (isUnColorBrightnessLoaded && isUnColorBrightnessLoading.get()) {

                double[] brightnesses = preloadColorBrightness;

                if (brightnesses == null) {

                    if (isContainer && drawable != null) {

                        // Passes whatever cover result is still cached, so regions can be mapped
                        // across the bands.
                        loadColorBrightness(drawable, colorBrightnessOptions, preloadedCoverBackground, false);
                    }
                } else {

                    setColorBrightness(brightnesses);
                }
            }
        }
    }

    /**
     * Has effect once, and only while a view is bound; a call with no view leaves isUnLoaded true
     * so a later bind can still show the image.
     */
    private void setImage(Drawable drawable) {

        if (isUnLoaded) {

            ImageView imageView = mImageView;

            if (imageView != null) {

                imageView.setImageDrawable(drawable);

                isUnLoaded = false;
            }
        }
    }

    /**
     * Applies once and only while cover options are bound; otherwise the result stays cached for a
     * later bind.
     */
    private void setCoverBackground(CoverBackgroundResult coverBackgroundResult) {

        if (isUnCoverLoaded) {

            if (mCoverImageOptions != null) {

                // Only one of the two layouts is visible: the vertical one uses top and bottom
                // views sized in height, the horizontal one left and right views sized in width.
                if (coverBackgroundResult.isVertical) {

                    mCoverImageOptions.horizontalLayout.setVisibility(View.GONE);

                    mCoverImageOptions.verticalLayout.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams topLayoutParams = mCoverImageOptions.topImage.getLayoutParams();

                    topLayoutParams.height = coverBackgroundResult.size;

                    mCoverImageOptions.topImage.setLayoutParams(topLayoutParams);

                    ViewGroup.LayoutParams bottomLayoutParams = mCoverImageOptions.bottomImage.getLayoutParams();

                    bottomLayoutParams.height = coverBackgroundResult.size;

                    mCoverImageOptions.bottomImage.setLayoutParams(bottomLayoutParams);

                    // A null bgColor means the band uses the blurred bitmap; otherwise the color
                    // is set as the view background.
                    if (coverBackgroundResult.firstBg.bgColor == null) {

                        mCoverImageOptions.topImage.setImageBitmap(coverBackgroundResult.firstBg.bgBitmap);
                    } else {

                        mCoverImageOptions.topImage.setBackgroundColor(coverBackgroundResult.firstBg.bgColor);
                    }

                    if (coverBackgroundResult.secondBg.bgColor == null) {

                        mCoverImageOptions.bottomImage.setImageBitmap(coverBackgroundResult.secondBg.bgBitmap);
                    } else {

                        mCoverImageOptions.bottomImage.setBackgroundColor(coverBackgroundResult.secondBg.bgColor);
                    }
                } else {

                    mCoverImageOptions.verticalLayout.setVisibility(View.GONE);

                    mCoverImageOptions.horizontalLayout.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams leftLayoutParams = mCoverImageOptions.leftImage.getLayoutParams();

                    leftLayoutParams.width = coverBackgroundResult.size;

                    mCoverImageOptions.leftImage.setLayoutParams(leftLayoutParams);

                    ViewGroup.LayoutParams rightLayoutParams = mCoverImageOptions.rightImage.getLayoutParams();

                    rightLayoutParams.width = coverBackgroundResult.size;

                    mCoverImageOptions.rightImage.setLayoutParams(rightLayoutParams);

                    if (coverBackgroundResult.firstBg.bgColor == null) {

                        mCoverImageOptions.leftImage.setImageBitmap(coverBackgroundResult.firstBg.bgBitmap);
                    } else {

                        mCoverImageOptions.leftImage.setBackgroundColor(coverBackgroundResult.firstBg.bgColor);
                    }

                    if (coverBackgroundResult.secondBg.bgColor == null) {

                        mCoverImageOptions.rightImage.setImageBitmap(coverBackgroundResult.secondBg.bgBitmap);
                    } else {

                        mCoverImageOptions.rightImage.setBackgroundColor(coverBackgroundResult.secondBg.bgColor);
                    }
                }

                // Marking it applied and dropping the cached result and options keeps a second
                // call from redrawing the bands.
                isUnCoverLoaded = false;

                clearPreloadCoverImage();
            }
        }
    }

    /**
     * Delivers once, and only while brightness options are bound; a null listener still counts as
     * delivered.
     */
    private void setColorBrightness(double[] brightnesses) {

        if (isUnColorBrightnessLoaded) {

            if (mColorBrightnessOptions != null) {

                if (mColorBrightnessOptions.onCompleteListener != null) {

                    mColorBrightnessOptions.onCompleteListener.onComplete(brightnesses);
                }

                isUnColorBrightnessLoaded = false;

                clearPreloadColorBrightness();
            }
        }
    }

    /**
     * Posted with runOnUIThread because it touches the view.
     */
    private void clearPreloadImage() {

        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (mImageView != null) {

                    Drawable drawable = mImageView.getDrawable();

                    // Only the preloaded drawable is removed, so an image the view got by other
                    // means stays.
                    if (drawable != null && drawable == preloadedImage) {

                        mImageView.setImageDrawable(null);
                    }

                    mImageView = null;
                }

                preloadedImage = null;
            }
        });
    }

    /**
     * Drops the cached bands and the cover views, so no later result can be applied to them.
     */
    private void clearPreloadCoverImage() {

        preloadedCoverBackground = null;

        mCoverImageOptions = null;
    }

    /**
     * Drops the brightness options and listener; after this setColorBrightness delivers nothing.
     */
    private void clearPreloadColorBrightness() {

        mColorBrightnessOptions = null;
    }

    /**
     * Cancels the preload request, if any, through the manager that started it, then drops the
     * cached image, cover result and brightness options.
     */
    public void clearImage() {

        RequestManager requestManager = preloadManager;

        if (requestManager != null) {

            CustomTarget<Drawable> customTarget = preloadTarget;

            if (customTarget != null) {

                requestManager.clear(customTarget);

                preloadTarget = null;
            }

            preloadManager = null;
        }

        clearPreloadImage();

        clearPreloadCoverImage();

        clearPreloadColorBrightness();
    }

    /**
     * Cross-multiplies to compare ratios without division; only the first pair must be positive,
     * so a second pair of 0 and 0 passes because both products are 0.
     */
    public boolean isSameRatio(float width, float height, float w, float h) {

        return width > 0 && height > 0 && w * height == h * width;
    }

    /**
     * Integer version: 1200x600 against 600x300 gives 600 * 600 = 300 * 1200 = 360000, so true.
     */
    public boolean isSameRatio(int width, int height, int w, int h) {

        return width > 0 && height > 0 && w * height == h * width;
    }
}
