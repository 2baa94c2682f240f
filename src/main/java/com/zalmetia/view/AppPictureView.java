/*
 * Shows app screenshots as a horizontally scrolling row and opens PictureActivity at the tapped
 * picture. init(List) rebuilds the row and the shared urls list together. Each click listener
 * reads urls at tap time and passes the whole list plus the tapped position, so the viewer can
 * page through every picture.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.PictureActivity;
import com.zalmetia.R;
import com.zalmetia.model.app.AppPicture;

import java.util.ArrayList;
import java.util.List;

public class AppPictureView extends HorizontalScrollView {

    private LinearLayout root;

    private Context context;
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams lastParams;
    /**
     * Picture URLs in row order; a child's index in the row is its index here.
     */
    private final ArrayList<String> urls = new ArrayList<>();

    public AppPictureView(Context context) {
        super(context);
        init(context);
    }

    public AppPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AppPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        int width0 = context.getResources().getDimensionPixelSize(R.dimen.icon_size13);
        // Fixed width with wrapped height, so each picture's height follows its aspect ratio.
        params = new LinearLayout.LayoutParams(width0, LayoutParams.WRAP_CONTENT);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.padding8);
        lastParams = new LinearLayout.LayoutParams(width0, LayoutParams.WRAP_CONTENT);

        root = new LinearLayout(context);
        addView(root);
    }

    public void init(List<AppPicture> appPictures) {
        root.removeAllViews();
        // Cleared together with the views so that positions in urls keep matching the rebuilt row.
        urls.clear();
        int lastIndex = appPictures.size() - 1;
        for (int index = 0; index < appPictures.size(); index++) {
            AppPicture appPicture = appPictures.get(index);
            urls.add(appPicture.PictureUrl);
            ImageView iv = new ImageView(context);
            if (index == lastIndex) {// 最后一个
                root.addView(iv, lastParams);
            } else {
                root.addView(iv, params);
            }

            iv.setAdjustViewBounds(true); // keep the Drawable's aspect ratio

            Glide.with(context)
                    .load(appPicture.PictureUrl)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.default_vertical_image)
                            .error(R.drawable.default_vertical_image)
                            .skipMemoryCache(true)
                    )
                    .into(iv);
            // Copied to a final local so that each listener keeps its own index.
            final int position = index;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击事件
                    Intent intent = new Intent(context, PictureActivity.class);
                    // Built on each tap from whatever urls holds at that moment.
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < urls.size(); i++) {
                        uris.add(Uri.parse(urls.get(i)));
                    }
                    // PictureActivity receives every picture URI, an isCache flag set to true and
                    // the starting index.
                    intent.putParcelableArrayListExtra("uri", uris);
                    intent.putExtra("isCache", true);
                    intent.putExtra("index", position);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Required by startActivity when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
