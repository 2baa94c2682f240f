/*
 * Coupon view for reward ads that reuses BaseCouponView and only supplies its own layout resource;
 * all three constructors pass straight through to the base class.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.base.widget.coupon.BaseCouponView;
import com.hihonor.adsdk.reward.R;

/**
 * 激励优惠券视图
 */
public class RewardCouponView extends BaseCouponView {

    @Override
    protected int getLayoutId() {
        return R.layout.honor_ads_reward_coupon_view;
    }

    public RewardCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RewardCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardCouponView(Context context) {
        super(context);
    }
}
