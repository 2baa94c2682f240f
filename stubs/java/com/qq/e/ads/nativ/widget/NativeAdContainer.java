// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout
{
    public NativeAdContainer(Context context)
    {
        super(context);
    }
}
