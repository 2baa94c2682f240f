// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

import android.content.Context;

public interface IDJXToastController
{
    boolean onToast(Context context, String msg, DJXToastType type);
}
