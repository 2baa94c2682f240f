// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

import android.content.Context;

public interface IDPToastController
{
    boolean onToast(Context context, String msg, DPToastType type);
}
