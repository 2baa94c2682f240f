// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

import java.util.List;

public class PictureTextAdRootView extends FrameLayout
{
    public PictureTextAdRootView(Context context)
    {
        super(context);
    }

    public void registerViewForInteraction(List<View> views)
    {
    }

    /**
     * Shows nothing here; the Honor SDK binds the ad.
     */
    public void setAd(PictureTextExpressAd ad)
    {
    }
}
