// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;

public class IDJXWidgetFactory
{
    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params)
    {
        return new IDJXWidget();
    }
}
