/*
 * Shows the result of a code scan: a header with a back button, a list of the decoded codes, and
 * the scanned picture with a clickable marker over each code's location. The picture comes either
 * from a camera Image processed by ScanResultTask or from a Uri loaded by Glide. Both paths wait
 * until the image area has a nonzero size, scale the picture to fit, and place markers through
 * showIconList using the same ratio. isForeground is cleared on back, on detach or when the
 * activity is destroyed, and it stops late asynchronous results from changing the view.
 */
package com.zalmetia.view;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.adapter.ScanResultAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.code.CodePoint;
import com.zalmetia.code.CodeResult;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.task.ScanResultTask;
import com.zalmetia.task.response.ScanResultResponse;

import java.io.InputStream;

public class ScanResultView extends LinearLayout {

    private final FragmentActivity activity;
    private final CodeResult codeResult;
    /**
     * Passed to the list adapter and to codeHandler for marker taps, so the list and the markers
     * open codes the same way.
     */
    private final boolean isDynamicCodeEdit;
    private final View head;
    private final Size iconSize;
    private final LinearLayout layout;
    private final AbsoluteLayout coordinate;
    private final ImageView image;
    private final CodeHandler codeHandler = new CodeHandler();
    private final OnOperationListener onOperationListener;

    private boolean isForeground = true;

    /**
     * Clears isForeground when the activity is destroyed, so results that arrive afterwards are
     * ignored.
     */
    private final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            isForeground = false;
        }
    };

    public ScanResultView(FragmentActivity activity, CodeResult codeResult, boolean isDynamicCodeEdit, OnOperationListener onOperationListener) {
        super(activity);
        this.activity = activity;
        this.codeResult = codeResult;
        this.isDynamicCodeEdit = isDynamicCodeEdit;
        this.onOperationListener = onOperationListener;
        activity.getLifecycle().addObserver(lifecycleObserver);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_scan_result, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        head = view.findViewById(R.id.view_scan_result_head);
        view.findViewById(R.id.view_scan_result_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before onClose so that any load finishing later does nothing.
                isForeground = false;
                onOperationListener.onClose();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.view_scan_results);
        this.layout = view.findViewById(R.id.view_scan_result_layout);
        this.coordinate = view.findViewById(R.id.view_scan_result_coordinate);
        this.image = view.findViewById(R.id.view_scan_result_image);
        this.iconSize = ConfigManager.getListIndexIconSize(activity);
        head.setBackgroundColor(ConfigManager.getSelectedSkin(activity).bg);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new CommItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding8)));
        // The list shows codeResult.codes in order. Markers pick their icon by the same index
        // through ConfigManager.getListIcon, so a list entry and its marker can be matched.
        recyclerView.setAdapter(new ScanResultAdapter(activity, codeResult.codes, isDynamicCodeEdit));
    }

    /**
     * ScanResultTask scales the camera frame to the layout size. If the layout is not yet
     * measured, the task waits for the first global layout with a nonzero width and height, then
     * removes the listener so it runs only once.
     */
    public void setImage(Image mediaImage, int rotation) {
        int width = layout.getWidth();
        int height = layout.getHeight();
        if (width > 0 && height > 0) {
            new ScanResultTask(mediaImage, rotation, width, height, new OnTaskCompleteListener<ScanResultResponse>() {
                @Override
                public void onComplete(boolean isSuccessful, ScanResultResponse data) {
                    if (isSuccessful) {
                        // Only a successful task reaches showImage; a failed one leaves the image
                        // area unchanged.
                        showImage(data);
                    }
                }
            }).execute();
        } else {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = layout.getWidth();
                    int height = layout.getHeight();
                    if (width > 0 && height > 0) {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        new ScanResultTask(mediaImage, rotation, width, height, new OnTaskCompleteListener<ScanResultResponse>() {
                            @Override
                            public void onComplete(boolean isSuccessful, ScanResultResponse data) {
                                if (isSuccessful) {
                                    showImage(data);
                                }
                            }
                        }).execute();
                    }
                }
            });
        }
    }

    /**
     * Waits for a nonzero layout size in the same way as the Image overload, then hands off to
     * loadImage.
     */
    public void setImage(Uri uri) {
        int width = layout.getWidth();
        int height = layout.getHeight();
        if (width > 0 && height > 0) {
            loadImage(uri, width, height);
        } else {
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = layout.getWidth();
                    int height = layout.getHeight();
                    if (width > 0 && height > 0) {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadImage(uri, width, height);
                    }
                }
            });
        }
    }

    private void showImage(ScanResultResponse response) {
        if (isForeground) {
            // The response has its own success flag. On failure the marker layer is hidden; on
            // success the bitmap is shown and the markers use the ratio the task computed.
            if (response.isSuccessful()) {
                coordinate.setVisibility(VISIBLE);
                image.setImageBitmap(response.bitmap);
                showIconList(response.ratio);
            } else {
                coordinate.setVisibility(GONE);
            }
        }
    }

    private void loadImage(Uri uri, int width, int height) {
        // ratio 1 and SIZE_ORIGINAL are kept when the image already fits or when reading its
        // bounds fails, since any exception is swallowed.
        double ratio = 1;
        int imageWidth = Target.SIZE_ORIGINAL;
        int imageHeight = Target.SIZE_ORIGINAL;
        try (InputStream stream = MainApplication.getContent().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions and not the pixels, so the size check avoids a full
            // decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            if (options.outWidth > width || options.outHeight > height) {
                // Scales so that both sides fit, e.g. a 1080x1500 layout and a 3000x4000 image
                // give min(0.36, 0.375) = 0.36 and a 1080x1440 request.
                ratio = Math.min(width * 1.0 / options.outWidth, height * 1.0 / options.outHeight);
                imageWidth = (int) (options.outWidth * ratio);
                imageHeight = (int) (options.outHeight * ratio);
            }
        } catch (Throwable ignored) {
        }
        final double finalRatio = ratio;
        // Memory and disk caching are off, so each call decodes the Uri again at the requested
        // size.
        Glide.with(activity)
                .load(uri)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .override(imageWidth, imageHeight)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isForeground) {
                            // Markers are placed only after the drawable is ready and only while
                            // in the foreground; a failed load places none.
                            showIconList(finalRatio);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(image);
    }

    /**
     * Adds one clickable icon for each code that has a point, centred on the point times ratio,
     * e.g. point (500, 800), ratio 0.36 and a 48x48 icon give a top-left of (156, 264). points is
     * read at the same index as codes, so it needs at least as many entries. Codes with a null
     * point get no marker, and if none has a point the marker layer is hidden.
     */
    private void showIconList(double ratio) {
        boolean isHideAll = true;
        for (int i = 0; i < codeResult.codes.size(); i++) {
            CodePoint point = codeResult.points.get(i);
            if (point != null) {
                Code code = codeResult.codes.get(i);
                ImageView icon = new ImageView(activity);
                coordinate.addView(icon, new AbsoluteLayout.LayoutParams(iconSize.getWidth(), iconSize.getHeight(),
                        (int) (point.x * ratio - iconSize.getWidth() / 2.0), (int) (point.y * ratio - iconSize.getHeight() / 2.0)));
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        codeHandler.showScanCode(activity, code, isDynamicCodeEdit);
                    }
                });
                isHideAll = false;
                icon.setImageResource(ConfigManager.getListIcon(i));
            }
        }
        if (isHideAll) {
            coordinate.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isForeground = true;
        // Re-registers the observer that detach removed, so a reattached view is again cleared
        // when the activity is destroyed.
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isForeground = false;
        // Removing the observer stops lifecycle events for this view once it has left the window.
        activity.getLifecycle().removeObserver(lifecycleObserver);
    }

    public View getHead() {
        return head;
    }

    public interface OnOperationListener {

        void onClose();

    }

}
