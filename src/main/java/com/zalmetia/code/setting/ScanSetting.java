/*
 * Default camera scan settings and how they are saved through ConfigManager. checkVersion compares
 * the stored settings version with the constant version. When the stored one is lower, it writes a
 * fresh default instance through setScanSetting and then stores the new version, so raising
 * version resets every saved value on the next check. setScanSetting copies each field to
 * ConfigManager one at a time.
 */
package com.zalmetia.code.setting;

import android.content.Context;

import com.zalmetia.config.ConfigManager;

/**
 * 扫描设置
 *
 */
public class ScanSetting {
    public boolean disableContinuousFocus = true;//禁用连续对焦
    public boolean density = false;//密度
    public boolean statistics = false;//统计
    public int splash = 0;//启动页
    public int refresh = 43200000;//刷新时间
    public int quality = 10;//图片质量
    public int image = 0;//图片尺寸
    public float area = 1;//扫描范围
    public float zoom = 1;//缩放比例
    public int focusInterval = 1000;//对焦间隔
    public int imgTimeout = 1000;//判断图片是否存在时的超时时间
    public boolean canZoom = true;//是否支持缩放
    /**
     * Raising this makes checkVersion overwrite all saved scan settings with the field defaults
     * above.
     */
    public static final int version = 6;//版本

    /**
     * 校验版本
     *
     * @param context 上下文
     */
    public static void checkVersion(Context context) {
        int versionCode = ConfigManager.getScanSettingVersion(context);
        if (versionCode < version) {
            ScanSetting scanSetting = new ScanSetting();
            ScanSetting.setScanSetting(context, scanSetting);
            // The version is stored only after all settings are written, so a throw during the
            // writes leaves the old version in place.
            ConfigManager.setScanSettingVersion(context, version);
        }
    }

    /**
     * 设置扫描设置
     *
     * @param context     上下文
     * @param scanSetting 扫描设置
     */
    public static void setScanSetting(Context context, ScanSetting scanSetting) {
        // A null argument writes nothing. image is stored through setImageSize, the only setter
        // whose name differs from its field.
        if (scanSetting != null) {
            ConfigManager.setDisableContinuousFocus(context, scanSetting.disableContinuousFocus);
            ConfigManager.setDensity(context, scanSetting.density);
            ConfigManager.setStatistics(context, scanSetting.statistics);
            ConfigManager.setSplash(context, scanSetting.splash);
            ConfigManager.setRefresh(context, scanSetting.refresh);
            ConfigManager.setQuality(context, scanSetting.quality);
            ConfigManager.setImageSize(context, scanSetting.image);
            ConfigManager.setArea(context, scanSetting.area);
            ConfigManager.setZoom(context, scanSetting.zoom);
            ConfigManager.setFocusInterval(context, scanSetting.focusInterval);
            ConfigManager.setImgTimeout(context, scanSetting.imgTimeout);
            ConfigManager.setCanZoom(context, scanSetting.canZoom);
        }
    }
}
