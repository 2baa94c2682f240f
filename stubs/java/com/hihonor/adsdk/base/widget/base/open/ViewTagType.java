// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.widget.base.open;

import android.view.View;

public enum ViewTagType
{
    DEFAULT,
    TITLE,
    BUTTON,
    VIDEO;

    /**
     * Marks a view for the SDK's click tracking; with no ad bound there is nothing to track.
     */
    public void setViewTag(View view)
    {
    }
}
