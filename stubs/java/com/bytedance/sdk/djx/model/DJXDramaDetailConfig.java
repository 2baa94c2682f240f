// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx.model;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig
{
    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode mode, int freeSet, IDJXDramaUnlockListener listener)
    {
        // In this stub the mode, free count and unlock listener are dropped, so the listener is
        // never called, unlike the Pangle SDK.
        return new DJXDramaDetailConfig();
    }
}
