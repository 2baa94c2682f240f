/*
 * Keeps the list of decoder entries, each pairing an id and number with a DecodeType name and an
 * enabled flag, and moves it between memory and JSON stored through ConfigManager. A static cache
 * is filled by init or, when empty, by six built-in defaults. checkVersion overwrites the stored
 * JSON with the defaults when the stored version is older. toScanSettings turns stored JSON back
 * into a list, which the caller can pass to init.
 */
package com.zalmetia.code.setting;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalmetia.code.DecodeType;
import com.zalmetia.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class ScanSettings {
    /**
     * Shared static cache for the whole process. Only init and getScanSettings set it, and
     * checkVersion never touches it.
     */
    private static List<ScanSettings> scanSettings;

    public static List<ScanSettings> getScanSettings() {
        // A null or empty cache, including one set by init(null), is replaced by the defaults.
        // Later calls return that same list object.
        if (scanSettings == null || scanSettings.size() <= 0) {
            scanSettings = getDefaultScanSettings();
        }
        return scanSettings;
    }

    /**
     * If the stored version is below this, checkVersion rewrites the stored list. For example,
     * stored 0 leads to the defaults being written and 1 saved, and after that nothing is
     * rewritten.
     */
    public static final int version = 1;

    /**
     * Builds a new list on each call, so callers may change it. The ids and nums both run 1 to 6
     * in this order, and code is the enum constant's name.
     */
    public static List<ScanSettings> getDefaultScanSettings() {
        List<ScanSettings> ScanSettingsList = new ArrayList<ScanSettings>();
        ScanSettings cydalia = new ScanSettings();
        cydalia.id = 1;
        cydalia.num = 1;
        cydalia.code = DecodeType.cydalia.name();
        cydalia.valid = true;
        ScanSettingsList.add(cydalia);

        ScanSettings zbar = new ScanSettings();
        zbar.id = 2;
        zbar.num = 2;
        zbar.code = DecodeType.zbar.name();
        zbar.valid = true;
        ScanSettingsList.add(zbar);

        ScanSettings globalHistogram = new ScanSettings();
        globalHistogram.id = 3;
        globalHistogram.num = 3;
        globalHistogram.code = DecodeType.globalHistogram.name();
        globalHistogram.valid = true;
        ScanSettingsList.add(globalHistogram);

        ScanSettings verticalGlobalHistogram = new ScanSettings();
        verticalGlobalHistogram.id = 4;
        verticalGlobalHistogram.num = 4;
        verticalGlobalHistogram.code = DecodeType.verticalGlobalHistogram.name();
        verticalGlobalHistogram.valid = true;
        ScanSettingsList.add(verticalGlobalHistogram);

        ScanSettings hybrid = new ScanSettings();
        hybrid.id = 5;
        hybrid.num = 5;
        hybrid.code = DecodeType.hybrid.name();
        hybrid.valid = true;
        ScanSettingsList.add(hybrid);

        ScanSettings otsu = new ScanSettings();
        otsu.id = 6;
        otsu.num = 6;
        otsu.code = DecodeType.otsu.name();
        otsu.valid = true;
        ScanSettingsList.add(otsu);

        return ScanSettingsList;
    }

    public static void checkVersion(Context context) {
        int scanSettingsVersion = ConfigManager.getScanSettingsVersion(context);
        if (scanSettingsVersion < version) {
            setScanSettings(context, getDefaultScanSettings());
            ConfigManager.setScanSettingsVersion(context, version);
        }
    }

    public static void setScanSettings(Context context, List<ScanSettings> scanSettingsList) {
        // A null or empty list is never written. Any Throwable thrown while serializing or storing
        // is swallowed without a signal.
        if (scanSettingsList != null && scanSettingsList.size() > 0) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(scanSettingsList);
                ConfigManager.setScan(context, json);
            } catch (Throwable t) {

            }
        }
    }

    public static void init(List<ScanSettings> list) {
        scanSettings = list;
    }

    /**
     * Returns null for null, blank or unbracketed input, an empty array, or a parse failure. If an
     * element throws partway, for example "[{...},5]", the entries parsed before it are still
     * returned.
     */
    public static List<ScanSettings> toScanSettings(String appdownuri) {
        List<ScanSettings> result = null;
        try {
            if (appdownuri != null && appdownuri.toString().trim().length() > 0
                    && appdownuri.toString().startsWith("[")
                    && appdownuri.toString().endsWith("]")) {
                JsonParser jp = new JsonParser();
                JsonArray jsonArray = jp.parse(appdownuri.toString()).getAsJsonArray();
                if (jsonArray != null && jsonArray.size() > 0) {
                    result = new ArrayList<>();
                    Gson gson = new Gson();
                    for (JsonElement jsonElement : jsonArray) {
                        ScanSettings scanSettings = gson.fromJson(jsonElement, ScanSettings.class);
                        if (scanSettings != null) {
                            result.add(scanSettings);
                        }
                    }
                }
            }
        } catch (Throwable t) {

        }
        return result;
    }

    /**
     * Public fields let Gson map the JSON keys id, num, code and valid directly.
     */
    public int id;
    public int num;
    public String code = "";
    public boolean valid = true;

}
