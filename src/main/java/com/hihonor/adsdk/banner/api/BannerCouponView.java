/*
 * Coupon view for banner ads that supplies its banner layout resource to BaseCouponView and, after
 * the base setup, marks itself with a click-type tag.
 */
package com.hihonor.adsdk.banner.api;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.widget.coupon.BaseCouponView;

public class BannerCouponView extends BaseCouponView {
    public BannerCouponView(Context context) {
        super(context);
    }

    public BannerCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_ads_banner_coupon_view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Set after super.initView returns, so the tag sits on the view once base setup is done;
        // ad_common_click_type_tag holds 9 for any code that reads this view's click type.
        setTag(R.id.ad_common_click_type_tag, 9);
    }
}
