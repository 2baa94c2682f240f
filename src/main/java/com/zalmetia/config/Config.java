/*
 * Static pass-throughs to ConfigManager for older screens, so both read and write the same stored
 * preferences. A few methods also turn fixed dp sizes into pixels.
 */
package com.zalmetia.config;

import android.content.Context;

import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;

/**
 * 早期页面使用的配置，值与ConfigManager共用
 */
public class Config
{

    /**
     * 分享服务名
     */
    public static final String share = "com.umeng.share";

    public static boolean isNetWork(Context context)
    {
        return ConfigManager.isNetWork(context);
    }

    public static boolean getStatus(Context context)
    {
        return ConfigManager.getStatus(context);
    }

    public static Skin getSelectedSkin(SkinDataBase skinData, Context context)
    {
        return ConfigManager.getSelectedSkin(skinData, context);
    }

    public static boolean getWeb(Context context)
    {
        return ConfigManager.getWeb(context);
    }

    public static boolean getSaveCreate(Context context)
    {
        // The context is ignored; this reads the same saveCreateQr key as
        // ConfigManager.getSaveCreateQr.
        return ConfigManager.getSaveCreateQr();
    }

    public static String encrypt(String text)
    {
        return ConfigManager.encrypt(text);
    }

    /**
     * 商家图标高度
     */
    public static int getIconSize(Context context)
    {
        // 24dp at density 2.0 gives (int)(48 + 0.5) = 48 pixels.
        return ConfigManager.convertDpToPx(context, 24);
    }

    /**
     * 列表项图标高度
     */
    public static int getItemIconSize(Context context)
    {
        return ConfigManager.convertDpToPx(context, 40);
    }

    public static int getLPadding(Context context)
    {
        return ConfigManager.convertDpToPx(context, 10);
    }
}
