// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaHomeParams
{
    public static DJXWidgetDramaHomeParams obtain(DJXDramaDetailConfig config)
    {
        return new DJXWidgetDramaHomeParams();
    }

    /**
     * Each setter here ignores its value and returns this, while the Pangle SDK applies it to the
     * home page.
     */
    public DJXWidgetDramaHomeParams setTopOffset(int offset)
    {
        return this;
    }

    public DJXWidgetDramaHomeParams showBackBtn(boolean show)
    {
        return this;
    }

    public DJXWidgetDramaHomeParams showPageTitle(boolean show)
    {
        return this;
    }
}
