/*
 * Shows a horizontally scrolling row of market logo icons, one per AppVersionMarket, and each icon
 * opens its market's mobile URL when tapped. The constructor-time init builds the inner
 * LinearLayout and two square layout params. init(List) clears and refills that layout on every
 * call, so calling it again replaces the whole row.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.app.AppVersionMarket;

import java.util.List;

public class AppMarketView extends HorizontalScrollView {

    /**
     * A HorizontalScrollView holds a single child, so every icon goes into this layout.
     */
    private LinearLayout root;

    private Context context;
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams lastParams;
    private final UrlHandler urlHandler = new UrlHandler();

    public AppMarketView(Context context) {
        super(context);
        init(context);
    }

    public AppMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AppMarketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        int size = getResources().getDimensionPixelSize(R.dimen.icon_size8);
        params = new LinearLayout.LayoutParams(size, size);
        // Every icon except the last gets this right margin as the gap to its neighbour;
        // lastParams has none, so the row ends flush.
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding8);

        lastParams = new LinearLayout.LayoutParams(size, size);

        root = new LinearLayout(context);
        addView(root);
    }

    public void init(List<AppVersionMarket> appVersionMarkets) {
        root.removeAllViews();
        // An empty list gives -1 here, and the loop adds nothing.
        int lastIndex = appVersionMarkets.size() - 1;
        for (int index = 0; index < appVersionMarkets.size(); index++) {
            AppVersionMarket appVersionMarket = appVersionMarkets.get(index);
            ImageView iv = new ImageView(context);
            if (index == lastIndex) {// 最后一个
                root.addView(iv, lastParams);
            } else {
                root.addView(iv, params);
            }
            // Logos are not kept in Glide's memory cache, and the default image shows both while
            // loading and on failure.
            Glide.with(context)
                    .load(appVersionMarket.market.MarketLogo)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .skipMemoryCache(true)
                    )
                    .into(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own list entry, so a tapped icon opens that
                    // market's URL.
                    urlHandler.openUrl(context, appVersionMarket.AppMobileUrl, false, false, false, true, true, true, true, true, false);
                }
            });
        }
    }
}
