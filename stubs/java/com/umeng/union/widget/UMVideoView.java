// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class UMVideoView extends FrameLayout
{
    public UMVideoView(Context context)
    {
        super(context);
    }
}
