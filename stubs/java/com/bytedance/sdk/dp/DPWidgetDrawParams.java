// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams
{
    public static DPWidgetDrawParams obtain()
    {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams titleTopMargin(int margin)
    {
        return this;
    }

    /**
     * The flag and listener are ignored in this stub, so the listener is never called, while the
     * Pangle SDK uses them for its close button.
     */
    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener)
    {
        return this;
    }
}
