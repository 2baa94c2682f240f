/*
 * Applies a solid status bar color to an activity through ImmersionBar, with light status icons,
 * content fitted to system windows and keyboard-aware layout.
 */
package com.zalmetia.statusbar;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class StatusBarCompat {

    public static void setStatusBarColor(Activity act, int color) {
        ImmersionBar.with(act)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColorInt(color)
                .statusBarDarkFont(false)
                .init();
    }
}
