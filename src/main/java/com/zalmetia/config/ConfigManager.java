/*
 * Keeps the app's settings as key-value pairs in one private SharedPreferences file, fetched
 * through MainApplication on every call. Each getter therefore reads the current stored value, and
 * each setter writes it with apply(). Typed private helpers wrap these reads and writes, and the
 * public methods pair a getter with a setter per key and supply that key's default. Some values
 * are computed rather than stored: screen and icon sizes from DisplayMetrics and dimension
 * resources, version comparison, and the font scale, which is cached in appFontScale until
 * clearAppFontSize runs. The selected skin is stored as JSON under one key.
 */
package com.zalmetia.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.zalmetia.BuildConfig;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置，保存在SharedPreferences中
 */
public class ConfigManager
{

    /**
     * 通知消息的Intent参数名
     */
    public static final String msg = "msg";

    /**
     * The preferences file name; every key in this class lives in this file, so changing it starts
     * from all defaults.
     */
    private static final String name = "com.zalmetia.config";

    /**
     * 列表序号图标
     */
    private static final int[] listIcons = new int[]{R.drawable.list_one, R.drawable.list_two,
            R.drawable.list_three, R.drawable.list_four, R.drawable.list_five,
            R.drawable.list_six, R.drawable.list_seven, R.drawable.list_eight,
            R.drawable.list_nine, R.drawable.list_ten, R.drawable.list_ten_one,
            R.drawable.list_ten_two, R.drawable.list_ten_three,
            R.drawable.list_ten_four, R.drawable.list_ten_five,
            R.drawable.list_ten_six, R.drawable.list_ten_seven};

    /**
     * 默认皮肤背景色，第1个为应用主色
     */
    private static final int[] skinColors = new int[]{0, 0xFF3F51B5, 0xFF009688, 0xFFE91E63,
            0xFFFF9800, 0xFF795548, 0xFF607D8B, 0xFF212121};

    /**
     * 扫描框颜色，按皮肤的扫描框样式序号选用
     */
    private static final int[] scanColors = new int[]{0xFF00FF00, 0xFFFFFFFF, 0xFF2B7DE1, 0xFFFF9800, 0xFFE91E63};

    /**
     * 当前应用字体缩放，null时重新读取
     */
    private static Float appFontScale;

    public static SharedPreferences getSharedPreferences()
    {
        // Uses the application object, so callers need no Context. MODE_PRIVATE keeps the file
        // readable only by this app.
        return MainApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor()
    {
        // Each call returns a fresh editor, so a put and its apply must be chained on the same
        // editor, as the helpers below do.
        return getSharedPreferences().edit();
    }

    private static boolean getBoolean(String key, boolean defValue)
    {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read right after sees the new value, but nothing reports a failed disk write.
        getSharedPreferencesEditor().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int defValue)
    {
        return getSharedPreferences().getInt(key, defValue);
    }

    private static void putInt(String key, int value)
    {
        getSharedPreferencesEditor().putInt(key, value).apply();
    }

    private static long getLong(String key, long defValue)
    {
        return getSharedPreferences().getLong(key, defValue);
    }

    private static void putLong(String key, long value)
    {
        getSharedPreferencesEditor().putLong(key, value).apply();
    }

    private static String getString(String key, String defValue)
    {
        return getSharedPreferences().getString(key, defValue);
    }

    private static void putString(String key, String value)
    {
        getSharedPreferencesEditor().putString(key, value).apply();
    }

    // ---------------- 运行环境 ----------------

    /**
     * 页面是否还在运行（未关闭）
     */
    public static boolean isRunning(Context context)
    {
        // Null counts as not running, and an Activity counts only while it is neither finishing
        // nor destroyed. Any other Context, such as the application, is always treated as running.
        if (context == null)
        {
            return false;
        }
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isNetWork()
    {
        return isNetWork(MainApplication.getApplication());
    }

    public static boolean isNetWork(Context context)
    {
        try
        {
            // Any failure, including a missing permission or a null manager, is caught and
            // reported as no network. A null active network also gives false.
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    public static int getVersionCode()
    {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 已安装应用的版本号，未安装返回-1
     */
    @SuppressWarnings("deprecation")
    public static long getVersionCode(Context context, String packageName)
    {
        try
        {
            // The int versionCode widens to long; an uninstalled package throws
            // NameNotFoundException, which becomes -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }
        catch (Throwable e)
        {
            return -1;
        }
    }

    public static String getVersionName()
    {
        return BuildConfig.VERSION_NAME;
    }

    public static String getVersionName(Context context)
    {
        // The context is ignored; the name comes from the build constants.
        return getVersionName();
    }

    /**
     * 比较版本号，如"12.0"和"11.2.1"，返回负数、0或正数
     */
    public static int compareVersion(String version1, String version2)
    {
        // A null version is treated as having no segments, so compareVersion(null, "0") returns 0,
        // because missing segments count as 0.
        String[] v1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] v2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // Compares segment by segment up to the longer length: "12.0" vs "11.2.1" stops at the
        // first segment with 12 > 11 and returns 1, and "1.2" vs "1.2.0" returns 0.
        for (int i = 0; i < Math.max(v1.length, v2.length); i++)
        {
            int n1 = i < v1.length ? parseInt(v1[i]) : 0;
            int n2 = i < v2.length ? parseInt(v2[i]) : 0;
            if (n1 != n2)
            {
                // Only -1 or 1 is returned on a difference, never the size of the gap.
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s)
    {
        try
        {
            // Cuts the segment at its first non-digit, so "3beta" parses as 3. "rc1" becomes an
            // empty string, throws, and counts as 0, as do numbers too large for an int.
            return Integer.parseInt(s.replaceAll("\\D.*$", ""));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public static String getMetaData(String key)
    {
        try
        {
            Context context = MainApplication.getApplication();
            // GET_META_DATA is required, or metaData would be null; a missing key also yields
            // null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * vivo系统版本，非vivo手机为空字符串
     */
    public static String getVivoOsVersion()
    {
        try
        {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Calls the hidden SystemProperties.get(key, default) by reflection; an unset property
            // returns the "" default, and any reflection failure also gives "".
            return (String) c.getMethod("get", String.class, String.class).invoke(null, "ro.vivo.os.version", "");
        }
        catch (Throwable e)
        {
            return "";
        }
    }

    public static String getUserAgent()
    {
        // Reads the JVM's http.agent property, which may be null.
        return System.getProperty("http.agent");
    }

    public static String encrypt(String text)
    {
        return AdvancedEncryption.encrypt(text);
    }

    // ---------------- 屏幕、尺寸 ----------------

    public static Size getScreenSize(Context context)
    {
        // Uses the resources' metrics, which can be smaller than the physical display when system
        // bars are excluded.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static Size getScreenRealSize(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size, including areas taken by system
        // decorations.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static Size getScreenDpSize(Context context)
    {
        Size size = getScreenSize(context);
        // The casts truncate: 1080 px at density 2.75 is 392.7 dp and becomes 392.
        return new Size((int) convertPxToDp(context, size.getWidth()), (int) convertPxToDp(context, size.getHeight()));
    }

    public static Size getScreenRealDpSize(Context context)
    {
        Size size = getScreenRealSize(context);
        return new Size((int) convertPxToDp(context, size.getWidth()), (int) convertPxToDp(context, size.getHeight()));
    }

    public static int convertDpToPx(Context context, float dp)
    {
        // Adding 0.5 rounds half up for positive values: 1dp at density 1.5 gives 2, and 10dp at
        // 2.625 gives 26.75, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float convertPxToDp(Context context, float px)
    {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 图片资源的显示尺寸
     */
    public static Size getResSize(Context context, int resId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the size without allocating pixel memory; decodeResource
        // still scales the size for the screen density.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // outWidth and outHeight are -1 when the resource cannot be decoded, so they are clamped
        // to 0.
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    private static Size getDimenSize(Context context, int dimenId)
    {
        // One dimension is used for both sides, so these icon sizes are always square.
        int size = context.getResources().getDimensionPixelSize(dimenId);
        return new Size(size, size);
    }

    public static Size getListIndexIconSize(Context context)
    {
        return getDimenSize(context, R.dimen.common_list_index_icon_size);
    }

    public static Size getWifiIconSize(Context context)
    {
        return getDimenSize(context, R.dimen.common_wifi_icon_size);
    }

    public static Size getAdSelfIconSize(Context context)
    {
        return getDimenSize(context, R.dimen.common_ad_self_icon_size);
    }

    public static Size getAdTitleIconSize(Context context)
    {
        return getDimenSize(context, R.dimen.common_ad_title_icon_size);
    }

    public static Size getFormatIconSize(Context context)
    {
        return getDimenSize(context, R.dimen.common_format_icon_size);
    }

    /**
     * 上传图片的缩略图尺寸，一行4张
     */
    public static Size getImageSize(Context context)
    {
        // Takes 50dp of margins off the screen width and splits the rest into four. On a 1080 px
        // screen at density 3 this gives (1080 - 150) / 4 = 232.
        int size = (getScreenSize(context).getWidth() - convertDpToPx(context, 50)) / 4;
        return new Size(size, size);
    }

    /**
     * 列表序号图标，超过图标数量时循环使用
     */
    public static int getListIcon(int index)
    {
        // Cycles through 17 icons: index 17 gives the first again, index 20 the fourth, and -1 the
        // second.
        return listIcons[Math.abs(index) % listIcons.length];
    }

    public static int getTextWidth(String text, Paint paint)
    {
        // Rounds up so text measured at 10.2 px gets 11 px and is not clipped.
        return (int) Math.ceil(paint.measureText(text));
    }

    public static int getTextWidth(String text, float textSize)
    {
        Paint paint = new Paint();
        // A new Paint with only the size set, so the result reflects the default typeface rather
        // than any view's font.
        paint.setTextSize(textSize);
        return getTextWidth(text, paint);
    }

    public static void removeFromParent(View view)
    {
        // Does nothing for a null view or one whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void hideSoftBoard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available to close the keyboard.
        hideSoftBoard(activity, view == null ? activity.getWindow().getDecorView() : view);
    }

    public static void hideSoftBoard(Activity activity, Dialog dialog)
    {
        View view = dialog.getCurrentFocus();
        // Prefers the dialog's focused view, then its decor view; without either, nothing is done.
        if (view == null && dialog.getWindow() != null)
        {
            view = dialog.getWindow().getDecorView();
        }
        if (view != null)
        {
            hideSoftBoard(activity, view);
        }
    }

    private static void hideSoftBoard(Activity activity, View view)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // Flags 0 hide the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------- 字体 ----------------

    /**
     * 应用字体缩放，0为跟随系统
     */
    public static float getFontScale()
    {
        // A stored 0, or no value at all, means the app follows the system font size.
        return getSharedPreferences().getFloat("fontScale", 0);
    }

    /**
     * 保存应用字体缩放，没有改变时返回false
     */
    public static boolean setAppFontScale(float fontScale)
    {
        // Exact float comparison; an equal value skips the write and returns false.
        if (getFontScale() == fontScale)
        {
            return false;
        }
        // This does not refresh the appFontScale cache; clearAppFontSize must be called before
        // getAppFontScale picks up the new value.
        getSharedPreferencesEditor().putFloat("fontScale", fontScale).apply();
        return true;
    }

    /**
     * 清除已应用的字体缩放，下次重新读取
     */
    public static void clearAppFontSize()
    {
        // The next getAppFontScale call reloads the stored value.
        appFontScale = null;
    }

    private static float getAppFontScale()
    {
        if (appFontScale == null)
        {
            appFontScale = getFontScale();
        }
        // A stored 1.2 is used as is; a stored 0 defers to MainApplication.getFontScale().
        return appFontScale > 0 ? appFontScale : MainApplication.getFontScale();
    }

    public static boolean shouldChangeFontScale(Configuration newConfig)
    {
        // True when the incoming configuration's scale differs from the one the app wants applied.
        return newConfig.fontScale != getAppFontScale();
    }

    @SuppressWarnings("deprecation")
    public static Resources configFontScale(Resources resources)
    {
        float fontScale = getAppFontScale();
        Configuration config = resources.getConfiguration();
        // Writes only when the chosen scale is positive and differs, so repeated calls on
        // configured resources do nothing. The configuration is changed in place before
        // updateConfiguration applies it.
        if (fontScale > 0 && config.fontScale != fontScale)
        {
            config.fontScale = fontScale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    // ---------------- 皮肤 ----------------

    public static Skin getSelectedSkin()
    {
        // The skin is read from its JSON string on every call; nothing is cached.
        Skin skin = JsonManager.fromJson(getString("skin", null), Skin.class);
        // Used when the result is null; this fallback skin has id -1, takes the head color
        // resource, and is not saved.
        return skin != null ? skin : new Skin(-1, MainApplication.getResColor(R.color.head));
    }

    public static Skin getSelectedSkin(Context context)
    {
        return getSelectedSkin();
    }

    public static void setSelectedSkin(Skin skin)
    {
        putString("skin", JsonManager.toJson(skin));
    }

    public static long getSkinId()
    {
        // Parses the whole stored skin just to read its id.
        return getSelectedSkin().id;
    }

    /**
     * 按id选用数据库中的皮肤
     */
    public static Skin getSelectedSkin(SkinDataBase skinData, Context context)
    {
        // Prefers the database copy for that id and falls back to the stored JSON skin when the
        // database has none.
        Skin skin = skinData.getSkin(context, getSkinId());
        return skin != null ? skin : getSelectedSkin();
    }

    public static long getSkinId(Context context)
    {
        return getSkinId();
    }

    public static void setSkinId(Context context, long id)
    {
        // An id the manager does not know leaves the current selection unchanged.
        Skin skin = new SkinManager().getSkin(id);
        if (skin != null)
        {
            setSelectedSkin(skin);
        }
    }

    private static List<Skin> getDefaultSkins()
    {
        List<Skin> skins = new ArrayList<>();
        for (int color : skinColors)
        {
            // The 0 entry in skinColors stands for the head color resource, so the first of the
            // eight skins always follows the app color.
            skins.add(new Skin(-1, color == 0 ? MainApplication.getResColor(R.color.head) : color));
        }
        return skins;
    }

    /**
     * 初始化默认皮肤并保存到数据库，选用第1个
     */
    public static List<Skin> initSkins(Context context, SkinManager skinManager)
    {
        List<Skin> skins = getDefaultSkins();
        skinManager.addSkins(skins);
        // The skins are added before the first one is selected, so the selected skin is always one
        // of the saved defaults.
        setSelectedSkin(skins.get(0));
        return skins;
    }

    public static List<Skin> initSkins(SkinDataBase skinData, Context context)
    {
        List<Skin> skins = getDefaultSkins();
        for (Skin skin : skins)
        {
            // Each skin's -1 id is replaced by the id addCode returns, so the selected skin stored
            // next carries its database id.
            skin.id = skinData.addCode(context, skin);
        }
        setSelectedSkin(skins.get(0));
        return skins;
    }

    // ---------------- 设置 ----------------

    public static boolean getShowConceal()
    {
        // Defaults to true, as do saveScanQr, saveCreateQr, saveRepeatQr, personalize and push;
        // autoOpenUrl and autoOpenInvoice default to false.
        return getBoolean("showConceal", true);
    }

    public static void setShowConceal(boolean show)
    {
        putBoolean("showConceal", show);
    }

    public static boolean getAutoOpenUrl()
    {
        return getBoolean("autoOpenUrl", false);
    }

    public static void setAutoOpenUrl(boolean auto)
    {
        putBoolean("autoOpenUrl", auto);
    }

    public static boolean getAutoOpenInvoice()
    {
        return getBoolean("autoOpenInvoice", false);
    }

    public static void setAutoOpenInvoice(boolean auto)
    {
        putBoolean("autoOpenInvoice", auto);
    }

    public static boolean getSaveScanQr()
    {
        return getBoolean("saveScanQr", true);
    }

    public static void setSaveScanQr(boolean save)
    {
        putBoolean("saveScanQr", save);
    }

    public static boolean getSaveCapture(Context context)
    {
        // Same key as getSaveScanQr; the context is ignored.
        return getSaveScanQr();
    }

    public static boolean getSaveCreateQr()
    {
        return getBoolean("saveCreateQr", true);
    }

    public static void setSaveCreateQr(boolean save)
    {
        putBoolean("saveCreateQr", save);
    }

    public static boolean getSaveRepeatQr()
    {
        return getBoolean("saveRepeatQr", true);
    }

    public static void setSaveRepeatQr(boolean save)
    {
        putBoolean("saveRepeatQr", save);
    }

    public static boolean getSaveRepeat(Context context)
    {
        // Same key as getSaveRepeatQr; the context is ignored.
        return getSaveRepeatQr();
    }

    public static boolean getPersonalize()
    {
        return getBoolean("personalize", true);
    }

    public static void setPersonalize(boolean on)
    {
        putBoolean("personalize", on);
    }

    public static boolean getPush()
    {
        return getBoolean("push", true);
    }

    public static void setPush(boolean on)
    {
        putBoolean("push", on);
    }

    public static boolean getOpenSound()
    {
        // The "sound" key is also written by setSound, so the old and new settings screens share
        // one value.
        return getBoolean("sound", true);
    }

    public static boolean getOpenVibration()
    {
        // The "vibration" key is also written by setVibration.
        return getBoolean("vibration", true);
    }

    public static boolean getStatistics(Context context)
    {
        // Defaults to false, unlike most switches here; the context is ignored.
        return getBoolean("statistics", false);
    }

    /**
     * 状态栏使用皮肤颜色
     */
    public static boolean getStatus(Context context)
    {
        return getBoolean("status", true);
    }

    /**
     * 自动查询网络信息
     */
    public static boolean getWeb(Context context)
    {
        return getBoolean("web", true);
    }

    public static int getImgTimeout(Context context)
    {
        // Defaults to 1000 and is written by setImgTimeout further down.
        return getInt("imgTimeout", 1000);
    }

    // ---------------- 扫描设置（早期扫描页） ----------------

    public static boolean getSound(Context context)
    {
        return getOpenSound();
    }

    public static void setSound(Context context, boolean sound)
    {
        // Writes the same key that getOpenSound reads.
        putBoolean("sound", sound);
    }

    public static boolean getVibration(Context context)
    {
        return getOpenVibration();
    }

    public static void setVibration(Context context, boolean vibration)
    {
        putBoolean("vibration", vibration);
    }

    /**
     * 是否显示扫描教程
     */
    public static boolean getCourse(Context context)
    {
        return getBoolean("course", true);
    }

    public static void setCourse(Context context, boolean course)
    {
        putBoolean("course", course);
    }

    public static boolean getCanZoom(Context context)
    {
        return getBoolean("canZoom", true);
    }

    public static void setCanZoom(Context context, boolean canZoom)
    {
        putBoolean("canZoom", canZoom);
    }

    /**
     * 上次更新扫描设置的时间
     */
    public static long getUpdate(Context context)
    {
        // 0 when no update time has been stored.
        return getLong("update", 0);
    }

    public static void setUpdate(Context context, long time)
    {
        putLong("update", time);
    }

    /**
     * 更新扫描设置的间隔（毫秒）
     */
    public static int getRefresh(Context context)
    {
        // The default 43200000 ms equals 12 hours.
        return getInt("refresh", 43200000);
    }

    public static void setRefresh(Context context, int refresh)
    {
        putInt("refresh", refresh);
    }

    public static void setImgTimeout(Context context, int timeout)
    {
        putInt("imgTimeout", timeout);
    }

    public static void setStatistics(Context context, boolean statistics)
    {
        putBoolean("statistics", statistics);
    }

    public static void setDisableContinuousFocus(Context context, boolean disable)
    {
        // This key and the density, splash, quality, focusInterval, area and zoom keys are written
        // here, but no getter in this class reads them.
        putBoolean("disableContinuousFocus", disable);
    }

    public static void setDensity(Context context, boolean density)
    {
        putBoolean("density", density);
    }

    public static void setSplash(Context context, int splash)
    {
        putInt("splash", splash);
    }

    public static void setQuality(Context context, int quality)
    {
        putInt("quality", quality);
    }

    public static void setImageSize(Context context, int image)
    {
        // Shares the "image" key with getScanImageSize, so the value written here is what that
        // method returns.
        putInt("image", image);
    }

    /**
     * 扫描统计上传的缩略图边长，0 为不上传
     */
    public static int getScanImageSize(Context context)
    {
        return getInt("image", 0);
    }

    public static void setArea(Context context, float area)
    {
        // Writes the float through the editor directly, since there is no float helper; it behaves
        // the same way with apply().
        getSharedPreferencesEditor().putFloat("area", area).apply();
    }

    public static void setZoom(Context context, float zoom)
    {
        getSharedPreferencesEditor().putFloat("zoom", zoom).apply();
    }

    public static void setFocusInterval(Context context, int focusInterval)
    {
        putInt("focusInterval", focusInterval);
    }

    /**
     * 扫描框样式序号对应的颜色，超出时循环使用
     */
    public static int getScanAtIndex(int index)
    {
        // Cycles through five colors: index 5 gives the first again.
        return scanColors[Math.abs(index) % scanColors.length];
    }

    public static int getScanSettingVersion(Context context)
    {
        // "scanSettingVersion" and "scanSettingsVersion" are separate keys that differ by one
        // letter; each getter must stay paired with its own setter.
        return getInt("scanSettingVersion", 0);
    }

    public static void setScanSettingVersion(Context context, int version)
    {
        putInt("scanSettingVersion", version);
    }

    public static int getScanSettingsVersion(Context context)
    {
        return getInt("scanSettingsVersion", 0);
    }

    public static void setScanSettingsVersion(Context context, int version)
    {
        putInt("scanSettingsVersion", version);
    }

    public static void setScan(Context context, String json)
    {
        // Stores the JSON as given, with no parsing or validation.
        putString("scan", json);
    }

    public static String getDownloadDirectory()
    {
        // The default public Downloads path is computed on every call, even when a directory is
        // already stored, because Java evaluates the argument first.
        return getString("downloadDirectory", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    public static void setDownloadDirectory(String directory)
    {
        putString("downloadDirectory", directory);
    }

    public static String getDirectory(Context context)
    {
        // Alias of getDownloadDirectory; the context is ignored, as it is in setDirectory.
        return getDownloadDirectory();
    }

    public static void setDirectory(Context context, String directory)
    {
        setDownloadDirectory(directory);
    }

    public static String getFileOrder()
    {
        // Sorting defaults to "time", with "desc" order below.
        return getString("fileOrder", "time");
    }

    public static void setFileOrder(String fileOrder)
    {
        putString("fileOrder", fileOrder);
    }

    public static String getOrderType()
    {
        return getString("orderType", "desc");
    }

    public static void setOrderType(String orderType)
    {
        putString("orderType", orderType);
    }

    public static String getPayType()
    {
        // An empty string, not null, means no pay type has been chosen.
        return getString("payType", "");
    }

    public static void setPayType(String payType)
    {
        putString("payType", payType);
    }

    // ---------------- 码图片 ----------------

    public static int getCodeImageColor()
    {
        // Colors are stored as ARGB ints; the foreground, stroke and word colors default to opaque
        // black and the background to opaque white.
        return getInt("codeImageColor", 0xFF000000);
    }

    public static void setCodeImageColor(int color)
    {
        putInt("codeImageColor", color);
    }

    public static int getCodeImageBgColor()
    {
        return getInt("codeImageBgColor", 0xFFFFFFFF);
    }

    public static void setCodeImageBgColor(int color)
    {
        putInt("codeImageBgColor", color);
    }

    public static int getCodeImageStokeColor()
    {
        return getInt("codeImageStokeColor", 0xFF000000);
    }

    public static void setCodeImageStokeColor(int color)
    {
        putInt("codeImageStokeColor", color);
    }

    public static int getCodeImageWordColor()
    {
        return getInt("codeImageWordColor", 0xFF000000);
    }

    public static void setCodeImageWordColor(int color)
    {
        putInt("codeImageWordColor", color);
    }

    public static boolean getCodeImageShowLabel()
    {
        // The label, stroke-color and word-color switches default to off, while showing the word
        // defaults to on.
        return getBoolean("codeImageShowLabel", false);
    }

    public static void setCodeImageShowLabel(boolean show)
    {
        putBoolean("codeImageShowLabel", show);
    }

    public static boolean getCodeImageShowStokeColor()
    {
        return getBoolean("codeImageShowStokeColor", false);
    }

    public static void setCodeImageShowStokeColor(boolean show)
    {
        putBoolean("codeImageShowStokeColor", show);
    }

    public static boolean getCodeImageShowWordColor()
    {
        return getBoolean("codeImageShowWordColor", false);
    }

    public static void setCodeImageShowWordColor(boolean show)
    {
        putBoolean("codeImageShowWordColor", show);
    }

    public static boolean getCodeImageShowWord()
    {
        return getBoolean("codeImageShowWord", true);
    }

    public static void setCodeImageShowWord(boolean show)
    {
        putBoolean("codeImageShowWord", show);
    }

    public static boolean getCodeImageWordBold()
    {
        return getBoolean("codeImageWordBold", false);
    }

    public static void setCodeImageWordBold(boolean bold)
    {
        putBoolean("codeImageWordBold", bold);
    }

    public static String getCodeImageWordTypeface()
    {
        // Stored as a name string; the default is "DEFAULT".
        return getString("codeImageWordTypeface", "DEFAULT");
    }

    public static void setCodeImageWordTypeface(String typeface)
    {
        putString("codeImageWordTypeface", typeface);
    }

    public static String getCodeImageWordAlign()
    {
        // The defaults "Default", "Source" and "Angle" spell the constants CodeWordAlign.Default,
        // CodeLogoType.Source and CodeAngleStyle.Angle that CodeHandler uses when creating code
        // images.
        return getString("codeImageWordAlign", "Default");
    }

    public static void setCodeImageWordAlign(String align)
    {
        putString("codeImageWordAlign", align);
    }

    public static String getCodeImageIconStyle()
    {
        return getString("codeImageIconStyle", "Source");
    }

    public static void setCodeImageIconStyle(String style)
    {
        putString("codeImageIconStyle", style);
    }

    public static String getCodeImageAngleStyle()
    {
        return getString("codeImageAngleStyle", "Angle");
    }

    public static void setCodeImageAngleStyle(String style)
    {
        putString("codeImageAngleStyle", style);
    }

    public static String getCodeImageErrorLevel(BarcodeFormat format)
    {
        // The key includes the format's enum name, such as "codeImageErrorLevel_QR_CODE", so each
        // format keeps its own level, defaulting to "M".
        return getString("codeImageErrorLevel_" + format, "M");
    }

    public static void setCodeImageErrorLevel(BarcodeFormat format, String level)
    {
        putString("codeImageErrorLevel_" + format, level);
    }

    public static int getCodeImageWidth(BarcodeFormat format)
    {
        // The per-format defaults are width 600, height 0, padding 20, word padding 2 and word
        // size 0.
        return getInt("codeImageWidth_" + format, 600);
    }

    public static void setCodeImageWidth(BarcodeFormat format, int width)
    {
        putInt("codeImageWidth_" + format, width);
    }

    public static int getCodeImageHeight(BarcodeFormat format)
    {
        return getInt("codeImageHeight_" + format, 0);
    }

    public static void setCodeImageHeight(BarcodeFormat format, int height)
    {
        putInt("codeImageHeight_" + format, height);
    }

    public static int getCodeImagePadding(BarcodeFormat format)
    {
        return getInt("codeImagePadding_" + format, 20);
    }

    public static void setCodeImagePadding(BarcodeFormat format, int padding)
    {
        putInt("codeImagePadding_" + format, padding);
    }

    public static int getCodeImageWordPadding(BarcodeFormat format)
    {
        return getInt("codeImageWordPadding_" + format, 2);
    }

    public static void setCodeImageWordPadding(BarcodeFormat format, int padding)
    {
        putInt("codeImageWordPadding_" + format, padding);
    }

    public static int getCodeImageWordSize(BarcodeFormat format)
    {
        return getInt("codeImageWordSize_" + format, 0);
    }

    public static void setCodeImageWordSize(BarcodeFormat format, int size)
    {
        putInt("codeImageWordSize_" + format, size);
    }

    // ---------------- 用户、订单、设备 ----------------

    public static String getOperator()
    {
        // Stored as a JSON string, or null before anything is saved; messageCount and location
        // follow the same pattern.
        return getString("operator", null);
    }

    public static void setOperator(String json)
    {
        putString("operator", json);
    }

    public static boolean getNeedRefreshUser()
    {
        return getBoolean("needRefreshUser", false);
    }

    public static void setNeedRefreshUser(boolean need)
    {
        putBoolean("needRefreshUser", need);
    }

    public static String getWxOrderId()
    {
        // Order ids default to an empty string, while the device identifiers below default to
        // null.
        return getString("wxOrderId", "");
    }

    public static void setWxOrderId(String orderId)
    {
        putString("wxOrderId", orderId);
    }

    public static String getAliOrderId()
    {
        return getString("aliOrderId", "");
    }

    public static void setAliOrderId(String orderId)
    {
        putString("aliOrderId", orderId);
    }

    public static String getMessageCount()
    {
        return getString("messageCount", null);
    }

    public static void setMessageCount(String json)
    {
        putString("messageCount", json);
    }

    public static String getLocation()
    {
        return getString("location", null);
    }

    public static void setLocation(String json)
    {
        putString("location", json);
    }

    public static String getDeviceId()
    {
        // Each identifier is stored exactly as passed; nothing here creates or checks them.
        return getString("deviceId", null);
    }

    public static void setDeviceId(String deviceId)
    {
        putString("deviceId", deviceId);
    }

    public static String getImei()
    {
        return getString("imei", null);
    }

    public static void setImei(String imei)
    {
        putString("imei", imei);
    }

    public static String getImsi()
    {
        return getString("imsi", null);
    }

    public static void setImsi(String imsi)
    {
        putString("imsi", imsi);
    }

    public static String getAndroidId()
    {
        return getString("androidId", null);
    }

    public static void setAndroidId(String androidId)
    {
        putString("androidId", androidId);
    }

    public static String getOaId()
    {
        return getString("oaId", null);
    }

    public static void setOaId(String oaId)
    {
        putString("oaId", oaId);
    }

    // ---------------- 时间、次数 ----------------

    public static long getAdFreeTime()
    {
        // All times and deadlines in this block default to 0 when nothing is stored.
        return getLong("adFreeTime", 0);
    }

    public static void setAdFreeTime(long time)
    {
        putLong("adFreeTime", time);
    }

    public static long getAdFreeDeadlineTime()
    {
        return getLong("adFreeDeadlineTime", 0);
    }

    public static void setAdFreeDeadlineTime(long time)
    {
        putLong("adFreeDeadlineTime", time);
    }

    public static long getBatchCodeDeadlineTime()
    {
        return getLong("batchCodeDeadlineTime", 0);
    }

    public static void setBatchCodeDeadlineTime(long time)
    {
        putLong("batchCodeDeadlineTime", time);
    }

    public static long getVipFreeTime()
    {
        return getLong("vipFreeTime", 0);
    }

    public static void setVipFreeTime(long time)
    {
        putLong("vipFreeTime", time);
    }

    public static long getExpiryTime()
    {
        return getLong("expiryTime", 0);
    }

    public static void setExpiryTime(long time)
    {
        putLong("expiryTime", time);
    }

    public static long getUpdateAppTime()
    {
        return getLong("updateAppTime", 0);
    }

    public static void setUpdateAppTime(long time)
    {
        putLong("updateAppTime", time);
    }

    public static long getEvaluationTime()
    {
        return getLong("evaluationTime", 0);
    }

    public static void setEvaluationTime(long time)
    {
        putLong("evaluationTime", time);
    }

    public static int getEvaluationCount()
    {
        // A plain counter; nothing here increments it, so callers read, change and write it back.
        return getInt("evaluationCount", 0);
    }

    public static void setEvaluationCount(int count)
    {
        putInt("evaluationCount", count);
    }

    public static void setAllowAdAppList(boolean allow)
    {
        // These two switches are only written by this class.
        putBoolean("allowAdAppList", allow);
    }

    public static void setAllowSplashAppList(boolean allow)
    {
        putBoolean("allowSplashAppList", allow);
    }

    // ---------------- 服务器配置及版本 ----------------

    public static String getScanningSetting()
    {
        // Each server config below is a JSON string, defaulting to null, paired with an int
        // version that defaults to 0. Callers write both so the version matches the stored data.
        return getString("scanningSetting", null);
    }

    public static void setScanningSetting(String json)
    {
        putString("scanningSetting", json);
    }

    public static int getScanningSettingWebVersion()
    {
        return getInt("scanningSettingWebVersion", 0);
    }

    public static void setScanningSettingWebVersion(int version)
    {
        putInt("scanningSettingWebVersion", version);
    }

    public static String getAdBiddingApi()
    {
        return getString("adBiddingApi", null);
    }

    public static void setAdBiddingApi(String json)
    {
        putString("adBiddingApi", json);
    }

    public static int getAdBiddingApiWebVersion()
    {
        return getInt("adBiddingApiWebVersion", 0);
    }

    public static void setAdBiddingApiWebVersion(int version)
    {
        putInt("adBiddingApiWebVersion", version);
    }

    public static String getAdSlots(String adSlotType)
    {
        // One key per slot type, built as "adSlots_" plus the type, so slot types never overwrite
        // each other.
        return getString("adSlots_" + adSlotType, null);
    }

    public static void setAdSlots(String adSlotType, String json)
    {
        putString("adSlots_" + adSlotType, json);
    }

    public static int getAdSlotWebVersion(String adSlotType, int defValue)
    {
        // Unlike the other versions, the default comes from the caller.
        return getInt("adSlotWebVersion_" + adSlotType, defValue);
    }

    public static void setAdSlotWebVersion(String adSlotType, int version)
    {
        putInt("adSlotWebVersion_" + adSlotType, version);
    }

    public static String getAdInfos()
    {
        return getString("adInfos", null);
    }

    public static void setAdInfos(String json)
    {
        putString("adInfos", json);
    }

    public static int getAdInfoWebVersion()
    {
        // Like the other web versions, this returns 0 until a version has been saved.
        return getInt("adInfoWebVersion", 0);
    }

    public static void setAdInfoWebVersion(int version)
    {
        putInt("adInfoWebVersion", version);
    }

    public static String getProductDataApis()
    {
        return getString("productDataApis", null);
    }

    public static void setProductDataApis(String json)
    {
        putString("productDataApis", json);
    }

    public static int getProductDataApiWebVersion()
    {
        return getInt("productDataApiWebVersion", 0);
    }

    public static void setProductDataApiWebVersion(int version)
    {
        putInt("productDataApiWebVersion", version);
    }

    public static String getExpressDataApis()
    {
        return getString("expressDataApis", null);
    }

    public static void setExpressDataApis(String json)
    {
        putString("expressDataApis", json);
    }

    public static int getExpressDataApiWebVersion()
    {
        return getInt("expressDataApiWebVersion", 0);
    }

    public static void setExpressDataApiWebVersion(int version)
    {
        putInt("expressDataApiWebVersion", version);
    }

    public static String getExpressCompanyApis()
    {
        return getString("expressCompanyApis", null);
    }

    public static void setExpressCompanyApis(String json)
    {
        putString("expressCompanyApis", json);
    }

    public static int getExpressCompanyApiWebVersion()
    {
        return getInt("expressCompanyApiWebVersion", 0);
    }

    public static void setExpressCompanyApiWebVersion(int version)
    {
        putInt("expressCompanyApiWebVersion", version);
    }

    public static String getDrugDataApis()
    {
        return getString("drugDataApis", null);
    }

    public static void setDrugDataApis(String json)
    {
        putString("drugDataApis", json);
    }

    public static int getDrugDataApiWebVersion()
    {
        // The drug, car, location and regeocode entries follow the same JSON-plus-version pattern
        // as the entries above.
        return getInt("drugDataApiWebVersion", 0);
    }

    public static void setDrugDataApiWebVersion(int version)
    {
        putInt("drugDataApiWebVersion", version);
    }

    public static String getCarDataApis()
    {
        return getString("carDataApis", null);
    }

    public static void setCarDataApis(String json)
    {
        putString("carDataApis", json);
    }

    public static int getCarDataApiWebVersion()
    {
        return getInt("carDataApiWebVersion", 0);
    }

    public static void setCarDataApiWebVersion(int version)
    {
        putInt("carDataApiWebVersion", version);
    }

    public static String getLocationApis()
    {
        return getString("locationApis", null);
    }

    public static void setLocationApis(String json)
    {
        putString("locationApis", json);
    }

    public static int getLocationApiWebVersion()
    {
        return getInt("locationApiWebVersion", 0);
    }

    public static void setLocationApiWebVersion(int version)
    {
        putInt("locationApiWebVersion", version);
    }

    public static String getRegeocodeApis()
    {
        return getString("regeocodeApis", null);
    }

    public static void setRegeocodeApis(String json)
    {
        putString("regeocodeApis", json);
    }

    public static int getRegeocodeApiWebVersion()
    {
        return getInt("regeocodeApiWebVersion", 0);
    }

    public static void setRegeocodeApiWebVersion(int version)
    {
        putInt("regeocodeApiWebVersion", version);
    }

    public static String getInvoiceSettings()
    {
        return getString("invoiceSettings", null);
    }

    public static void setInvoiceSettings(String json)
    {
        putString("invoiceSettings", json);
    }

    /**
     * The invoice and trace entries follow the same JSON-plus-version pattern.
     */
    public static int getInvoiceSettingWebVersion()
    {
        return getInt("invoiceSettingWebVersion", 0);
    }

    public static void setInvoiceSettingWebVersion(int version)
    {
        putInt("invoiceSettingWebVersion", version);
    }

    public static String getInvoiceParserApis()
    {
        return getString("invoiceParserApis", null);
    }

    public static void setInvoiceParserApis(String json)
    {
        putString("invoiceParserApis", json);
    }

    public static int getInvoiceParserApiWebVersion()
    {
        return getInt("invoiceParserApiWebVersion", 0);
    }

    public static void setInvoiceParserApiWebVersion(int version)
    {
        putInt("invoiceParserApiWebVersion", version);
    }

    public static String getTraceConfigs()
    {
        return getString("traceConfigs", null);
    }

    public static void setTraceConfigs(String json)
    {
        putString("traceConfigs", json);
    }

    public static int getTraceConfigWebVersion()
    {
        return getInt("traceConfigWebVersion", 0);
    }

    public static void setTraceConfigWebVersion(int version)
    {
        putInt("traceConfigWebVersion", version);
    }

    public static String getTraceParserApis()
    {
        return getString("traceParserApis", null);
    }

    public static void setTraceParserApis(String json)
    {
        putString("traceParserApis", json);
    }

    public static int getTraceParserApiWebVersion()
    {
        return getInt("traceParserApiWebVersion", 0);
    }

    public static void setTraceParserApiWebVersion(int version)
    {
        putInt("traceParserApiWebVersion", version);
    }

    public static int getMapWebVersion()
    {
        // A version stored without a matching JSON value here.
        return getInt("mapWebVersion", 0);
    }

    public static void setMapWebVersion(int version)
    {
        putInt("mapWebVersion", version);
    }

    public static String getBestLocationApi()
    {
        // An empty string means no preferred location API has been recorded; the two regeocode
        // entries below behave the same way.
        return getString("bestLocationApi", "");
    }

    public static void setBestLocationApi(String apiCode)
    {
        putString("bestLocationApi", apiCode);
    }

    public static String getBestLocationRegeocodeApi()
    {
        return getString("bestLocationRegeocodeApi", "");
    }

    public static void setBestLocationRegeocodeApi(String apiCode)
    {
        putString("bestLocationRegeocodeApi", apiCode);
    }

    public static String getBestRegeocodeApi()
    {
        // Stores the code exactly as given, with no check that it names a known API.
        return getString("bestRegeocodeApi", "");
    }

    public static void setBestRegeocodeApi(String apiCode)
    {
        putString("bestRegeocodeApi", apiCode);
    }
}
