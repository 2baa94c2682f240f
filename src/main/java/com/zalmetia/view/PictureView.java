/*
 * Shows one zoomable, rotatable picture that Glide loads from a Uri, with a loading indicator and
 * a retry button. The constructor only stores its inputs. initView inflates the layout once and
 * starts the first load, and initPicture runs each load, switching the progress view and retry
 * button from Glide's success and failure callbacks.
 */
package com.zalmetia.view;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.view.extend.ToastDialog;

public class PictureView extends LinearLayout {

    private final FragmentActivity activity;
    private final Uri uri;
    private final RequestOptions requestOptions;
    private PhotoView picture;
    private ProgressView progress;
    private ImageView refresh;

    /**
     * Guards the one-time inflation and also gates initPicture, which needs the views that
     * initView finds.
     */
    private boolean isInit = false;

    public PictureView(FragmentActivity activity, Uri uri, RequestOptions requestOptions) {
        super(activity);
        this.activity = activity;
        this.uri = uri;
        this.requestOptions = requestOptions;
    }

    /**
     * Later calls return at once, so it can be called again each time the page is shown.
     */
    public void initView() {
        if (isInit) {
            return;
        }
        this.isInit = true;
        // Inflated without a parent, so the MATCH_PARENT params passed to addView decide its size.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_picture, null);
        addView(inflate, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = inflate.findViewById(R.id.item_picture_progress);
        picture = inflate.findViewById(R.id.item_picture);
        picture.enable();
        picture.enableRotate();
        picture.setMaxScale(3);
        refresh = inflate.findViewById(R.id.item_picture_refresh);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load, which hides the button and shows progress again.
                initPicture();
            }
        });
        initPicture();
    }

    private void initPicture() {
        if (isInit) {
            refresh.setVisibility(GONE);
            // The one-argument showProgress runs the looping animation, not a percentage.
            progress.showProgress(MainApplication.getResString(R.string.progress_loading));
            Glide.with(activity)
                    .load(uri)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.hideProgress();
                            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                            refresh.setVisibility(VISIBLE);
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.hideProgress();
                            refresh.setVisibility(GONE);
                            // Returning false lets Glide put the drawable into picture itself.
                            return false;
                        }
                    })
                    .into(picture);
        }
    }

}
