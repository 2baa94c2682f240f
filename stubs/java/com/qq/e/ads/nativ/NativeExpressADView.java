// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.IBidding;

import java.util.Map;

/**
 * Never handed out, since no load fills.
 */
public abstract class NativeExpressADView extends FrameLayout implements IBidding
{
    public NativeExpressADView(Context context)
    {
        super(context);
    }

    public abstract Map<String, Object> getExtraInfo();

    public abstract AdData getBoundData();

    public abstract void render();

    public abstract boolean isValid();

    public abstract void destroy();
}
