/*
 * Loads a JSON configuration and finds component entries in it. loadJsonConfig asks the remote
 * loader from the current ILoadConfig when remote loading is on, and otherwise falls back to an
 * asset file read by loadFileJson. The result is cached per instance, so later calls return the
 * same object. getComponentConfigJson builds on loadJsonConfig. setEnableLoadConfig should be
 * called before the first load, because filled caches are never reset.
 */
package com.hihonor.hm.common.load;

import android.content.Context;

import com.hihonor.hm.common.load.interfaces.IConfigParamParser;
import com.hihonor.hm.common.load.interfaces.ILoadConfig;
import com.hihonor.hm.common.load.interfaces.ILoadRemoteParam;
import com.hihonor.hm.common.log.CommonLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：获取远程配置或者本地配置的类
 * <p>
 */
public class ConfigParamsParser implements IConfigParamParser {
    private static final String TAG = "ConfigParamsParser";

    /**
     * Parsed asset file, kept after the first successful read; it stays null if reading or parsing
     * throws, so the next call tries again.
     */
    private JSONObject sCacheConfig;
    /**
     * Config handed to callers, whether it came from the remote loader or the file; once set it is
     * never reloaded.
     */
    private JSONObject sCacheLoadConfig;

    /**
     * The default has remote loading off and no asset file name, so setEnableLoadConfig is
     * expected to replace it before loading.
     */
    private ILoadConfig enableRemoteConfig = new EnableLoadConfig();
    private ILoadRemoteParam iLoadRemoteParam;

    /**
     * Synchronized so that concurrent first calls read and parse the asset only once.
     */
    private synchronized JSONObject loadFileJson(Context context) throws Exception {
        if (sCacheConfig == null) {
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                is = context.getAssets().open(enableRemoteConfig.getLoadFileConfigName());

                byte[] buf = new byte[1024];
                baos = new ByteArrayOutputStream();
                int readCount = 0;
                // Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
                while ((readCount = is.read(buf)) != -1) {
                    baos.write(buf, 0, readCount);
                }
                String stringRes = baos.toString("UTF-8");
                sCacheConfig = new JSONObject(stringRes);
            } catch (IOException e) {
                CommonLogger.w(TAG, "loadJson network config error:" + e.getMessage());
                // Rethrown after logging so the caller sees the failure; JSON parse errors are not
                // caught here and also propagate.
                throw e;
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        CommonLogger.w(TAG, "loadJson close baos error:" + e.getMessage());
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        CommonLogger.w(TAG, "loadJson close is error:" + e.getMessage());
                    }
                }
            }
        }

        return sCacheConfig;
    }


    @Override
    public JSONObject getComponentConfigJson(Context context, String componentName) throws Exception {
        // getJSONArray throws when the key is missing or does not hold an array, so a bad key ends
        // the lookup with an exception, not null.
        JSONArray components = loadJsonConfig(context).getJSONArray(enableRemoteConfig.getJSONConfigKey());
        for (int i = 0, count = components.length(); i < count; i++) {
            JSONObject component = components.getJSONObject(i);
            // A component without a name compares as "", so it matches only an empty
            // componentName; the first match in array order wins.
            if (component.optString("name", "").equals(componentName)) {
                return component;
            }
        }
        // Reached when no component matches, including when the array is empty.
        return null;
    }

    @Override
    public JSONObject loadJsonConfig(Context context) throws Exception {
        if (sCacheLoadConfig == null) {
            // The single & evaluates both operands; the remote path runs only when remote loading
            // is enabled and a loader exists.
            if (enableRemoteConfig.isEnableRemote() & iLoadRemoteParam != null) {
                try {
                    sCacheLoadConfig = iLoadRemoteParam.loadRemoteJsonConfig(context);
                } catch (Exception e) {
                    // Remote exceptions are logged and swallowed so that the asset fallback below
                    // still runs.
                    CommonLogger.e(TAG, "loadJsonConfig:  the remote configuration is empty" + e);
                }
                // Covers both a thrown exception and a loader that returned null.
                if (sCacheLoadConfig == null) {
                    CommonLogger.e(TAG, "loadJsonConfig:  the remote configuration is empty");
                    sCacheLoadConfig =  loadFileJson(context);
                }
            } else {
                sCacheLoadConfig =  loadFileJson(context);
            }
        }

        return sCacheLoadConfig;
    }

    @Override
    public void setEnableLoadConfig(ILoadConfig enableRemoteConfig){
        this.enableRemoteConfig = enableRemoteConfig;
        // The loader is taken from the new config and given that config back, so it can read the
        // remote settings; a config without a loader keeps loadJsonConfig on the file path.
        iLoadRemoteParam = this.enableRemoteConfig.getILoadRemoteParam();
        if (iLoadRemoteParam != null){
            iLoadRemoteParam.setEnableRemoteConfig(this.enableRemoteConfig);
        }
    }
}
