/*
 * Builds a vertical list of ad rows, each with an icon, a description and an optional close
 * button, from a list of AdInfo. Each call to init rebuilds every row, skipping ads whose close
 * button was tapped earlier on this view instance. Tapping a row hands the ad to its own click
 * handling.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.info.AdInfo;
import com.zalmetia.model.app.AppManager;

import java.util.HashMap;
import java.util.List;

public class AdExpressView extends LinearLayout {
    /**
     * Used as a set of closed AdIds; the values are unused empty strings. It lives as long as the
     * view, so closed ads stay hidden across init calls.
     */
    private final HashMap<String, String> closedAd = new HashMap<>();

    public AdExpressView(Context context) {
        super(context);
        init(context);
    }

    public AdExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdExpressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AdExpressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context context;

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Removes the old rows first so that repeated calls don't stack duplicate rows.
     */
    public void init(List<AdInfo> adBiddingList) {
        removeAllViews();

        // The close button size is worked out once per call, converting the configured dp value to
        // px; it uses the large value when AppManager reports large ad views.
        int closeSize;
        if (AppManager.getInstance().isAdLargeView()) {
            closeSize = ConfigManager.convertDpToPx(context, OperatorInfo.getInstance().getAdBiddingApi().AdCloseLargeSize);
        } else {
            closeSize = ConfigManager.convertDpToPx(context, OperatorInfo.getInstance().getAdBiddingApi().AdCloseSize);
        }

        for (int i = 0; i < adBiddingList.size(); i++) {
            final AdInfo adInfo = adBiddingList.get(i);
            if (closedAd.containsKey(adInfo.AdId)) {
                continue;
            }

            // Inflated without a parent; the row gets explicit full-width, wrap-height params when
            // it is added.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_ad_express, null);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            ImageView icon = view.findViewById(R.id.item_express_ad_icon);
            TextView title = view.findViewById(R.id.item_express_ad_title);
            ImageView close = view.findViewById(R.id.item_express_ad_close);

            title.setText(adInfo.AdDes);

            // Closing records the AdId and removes only this row, without a rebuild, so the next
            // init call skips it.
            if (adInfo.isShowClose()) {
                close.setVisibility(VISIBLE);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closedAd.put(adInfo.AdId, "");
                        AdExpressView.this.removeView(view);
                    }
                });

                // Overrides the layout's close icon size with the computed square size.
                ViewGroup.LayoutParams layoutParams = close.getLayoutParams();
                layoutParams.width = closeSize;
                layoutParams.height = closeSize;
                close.setLayoutParams(layoutParams);
                close.setImageResource(R.drawable.close_black);
            } else {
                close.setVisibility(GONE);
            }

            // Loads the icon URL without animation, using the same default image while loading and
            // on failure.
            Glide.with(context).load(adInfo.AdIconUrl)
                    .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.default_horizontal_image).error(R.drawable.default_horizontal_image))
                    .into(icon);

            // The row's inner layout takes the tap and delegates to the ad's own click handling.
            view.findViewById(R.id.item_express_ad_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adInfo.click(context);
                }
            });
        }
    }
}
