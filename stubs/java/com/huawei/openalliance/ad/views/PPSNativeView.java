// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

public class PPSNativeView extends FrameLayout
{
    public interface OnNativeAdStatusChangedListener
    {
        void onStatusChanged();
    }

    public interface OnNativeAdClickListener
    {
        void onClick(View view);
    }

    public PPSNativeView(Context context)
    {
        super(context);
    }

    public void setIsCustomDislikeThisAdEnabled(boolean enabled)
    {
    }

    public void setChoiceViewPosition(int position)
    {
    }

    /**
     * Both listener setters drop the listener, never calling it; the SDK keeps it to report status
     * and clicks.
     */
    public void setOnNativeAdStatusChangedListener(OnNativeAdStatusChangedListener listener)
    {
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener)
    {
    }

    public void register(INativeAd ad, List<View> clickViews)
    {
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView)
    {
    }

    /**
     * No ad is bound, so the button is not taken.
     */
    public boolean register(AppDownloadButton button)
    {
        return false;
    }
}
