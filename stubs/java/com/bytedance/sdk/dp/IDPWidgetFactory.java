// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

public class IDPWidgetFactory
{
    public IDPWidget createDraw(DPWidgetDrawParams params)
    {
        return new IDPWidget();
    }
}
