/*
 * Base for coupon views, where each subclass supplies the layout through getLayoutId. The
 * constructor runs the initAttribute hook, inflates that layout, looks up three text views by
 * fixed ids and then calls the initView hook. setBaseAd stores the ad and fills the value,
 * validity and description texts. Each text is derived from the ad's coupon info, and the ad type
 * picks which string template applies. A text view missing from the layout is skipped.
 */
package com.hihonor.adsdk.base.widget.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.CouponInfo;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ResourceUtil;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

public abstract class BaseCouponView extends FrameLayout {

    private static final String TAG = "BaseCouponView";

    protected BaseAd mBaseAd;

    protected TextView tvCouponDes;

    protected TextView tvCouponValue;

    protected TextView tvCouponValidDate;

    /**
     * Despite the name, this is an int, used to turn coupon time into minutes.
     */
    protected static final int SECOND_PER_MINUTE_STR = 60;

    public BaseCouponView(Context context) {
        this(context, null);
    }

    public BaseCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Whole values come out with no decimals, for example 10.0 gives "10". Other values are
     * rounded to at most two decimals: 9.456 gives "9.46" and 9.999 gives "10". The decimal branch
     * uses the default locale's symbols, while the whole-number branch uses Locale.ROOT.
     */
    private String getValueDoubleToString(double value) {
        Logger.info(TAG, "getValueDoubleToString value is " + value);

        //如果是整数返回一个String，否则只返回小数点后两位
        long valueInt = (long) value;
        if (value == valueInt) {
            return String.format(Locale.ROOT, "%d", valueInt);
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(value);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // This is called during construction, before subclass fields are initialised, so
        // getLayoutId must not depend on them.
        inflate(context, getLayoutId(), this);
        // If a subclass layout lacks one of these ids, the field stays null and the matching bind
        // method skips it.
        tvCouponDes = findViewById(R.id.honor_ads_coupon_des);
        tvCouponValue = findViewById(R.id.honor_ads_coupon_value);
        tvCouponValidDate = findViewById(R.id.honor_ads_coupon_valid_date);
        initView();
    }

    protected void initAttribute(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    protected void initView() {
    }

    abstract protected int getLayoutId();

    protected void bindCouponDes() {
        Logger.info(TAG, "bindCouponDes");
        if (Objects.isNull(tvCouponDes)) {
            Logger.info(TAG, "bindCouponDes couponDes is null");
            return;
        }
        tvCouponDes.setText(getCouponDescText());
    }

    protected void bindCouponValidDate() {
        Logger.info(TAG, "bindCouponValidDate");
        if (Objects.isNull(tvCouponValidDate)) {
            Logger.info(TAG, "bindCouponValidDate couponValidDate is null");
            return;
        }
        tvCouponValidDate.setText(getCouponValidTimeText());
    }

    protected void bindCouponValueView() {
        Logger.info(TAG, "bindCouponValueView");
        if (Objects.isNull(tvCouponValue)) {
            Logger.info(TAG, "bindCouponValueView couponValue is null");
            return;
        }
        tvCouponValue.setText(getCouponValue());
    }

    protected String getCouponDescText() {
        if (Objects.isNull(mBaseAd)) {
            Logger.info(TAG, "getCouponDes mBaseAd is null");
            return "";
        }
        // Types 1, 3, 4 and 5 use the discount rule with threshold and value, type 2 states only
        // the amount, and any other type gives an empty description.
        int adType = mBaseAd.getAdType();
        switch (adType) {
            case 1:
            case 3:
            case 4:
            case 5:
                return ResourceUtil.getString(R.string.ads_coupon_desc_discount_rule, getCouponThreshold(),
                        getCouponValue());
            case 2:
                return ResourceUtil.getString(R.string.ads_coupon_des_amount, getCouponValue());
            default:
                return "";
        }
    }

    protected final CouponInfo getCouponInfo() {
        return mBaseAd == null ? null : mBaseAd.getCouponInfo();
    }

    protected final String getCouponThreshold() {
        // Falls back to "0" without coupon info. A threshold of 100.0 is formatted as "100".
        return getCouponInfo() == null ? "0" : getValueDoubleToString(getCouponInfo().getCouponThreshold());
    }

    protected final String getCouponTime() {
        // Coupon time is divided by 60 to give the minutes inserted into the validity text, and it
        // falls back to "0" without coupon info.
        return getCouponInfo() == null ? "0" : String.valueOf(getCouponInfo().getCouponTime()/SECOND_PER_MINUTE_STR);
    }

    protected String getCouponValidTimeText() {
        if (Objects.isNull(mBaseAd)) {
            Logger.info(TAG, "getCouponTimeByAdType mBaseAd is null");
            return "";
        }
        int adType = mBaseAd.getAdType();
        switch (adType) {
            case 1:
            case 3:
            case 4:
            case 5:
                return ResourceUtil.getString(R.string.ads_coupon_valid_time, getCouponTime());
            case 2:
                // Type 2 describes validity as counted from claiming, and the other listed types
                // use the plain validity template.
                return ResourceUtil.getString(R.string.ads_coupon_valid_after_claim, getCouponTime());
            default:
                return "";
        }
    }

    protected final String getCouponValue() {
        return getCouponInfo() == null ? "0" : getValueDoubleToString(getCouponInfo().getCouponValue());
    }

    public void setBaseAd(BaseAd baseAd) {
        Logger.info(TAG, "setBaseAd");
        // A null ad is only logged and still stored. The binds then show "0" as the value and
        // empty validity and description texts.
        if (baseAd == null) {
            Logger.info(TAG, "setBaseAd but baseAd is null");
        }
        this.mBaseAd = baseAd;
        bindCouponValueView();
        bindCouponValidDate();
        bindCouponDes();
    }
}
