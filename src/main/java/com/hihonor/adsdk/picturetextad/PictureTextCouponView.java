/*
 * Coupon widget for picture-text ads. It keeps the coupon behaviour of BaseCouponView, supplies
 * its own coupon layout and, once the base view setup has run, tags itself with click type 9 under
 * the common click-type tag key.
 */
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.base.widget.coupon.BaseCouponView;

/**
 * coupon layout
 */
public class PictureTextCouponView extends BaseCouponView {

    public PictureTextCouponView(Context context) {
        super(context);
    }

    public PictureTextCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureTextCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_ads_picture_text_coupon;
    }

    @Override
    protected void initView() {
        super.initView();
        setTag(R.id.ad_common_click_type_tag, 9);
    }
}
