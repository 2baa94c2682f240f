/*
 * Fetches remote configuration for one app from a remote service and keeps it in a local database.
 * Construction reads host names and a request path from assets and an aaid from SharedPreferences.
 * fetch builds a JSON body from device, locale, version and custom attributes, signs it with the
 * same timestamp it sends in the headers, and posts it asynchronously to a host chosen by the
 * environment type. The response handler either replaces the cached items and version, reuses the
 * cache on throttling, or reports a FailureInfo. Callbacks must be registered before fetch to be
 * notified, and the getters read only the database.
 */
package com.hihonor.hm.remoteconfigcore;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.hihonor.hm.remoteconfigcore.db.ConfigItem;
import com.hihonor.hm.remoteconfigcore.db.RemoteConfigCoreDbHelper;
import com.hihonor.hm.remoteconfigcore.gson.FailureInfoDeserializer;
import com.hihonor.hm.remoteconfigcore.gson.ResponseBodyDeserializer;
import com.hihonor.hm.remoteconfigcore.net.ConfigResponseBody;
import com.hihonor.hm.remoteconfigcore.net.FailureInfo;
import com.hihonor.hm.remoteconfigcore.util.SecretKeyUtil;
import com.hihonor.hm.remoteconfigcore.util.SharedPreferencesUtil;
import com.hihonor.hm.remoteconfigcore.util.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This manager class contains core external methods and utilities to access to the RemoteConfig Service.
 * It provides {@code addOn--Execution} methods to set callbacks for the fetch responses.
 * </p>
 */
public class RemoteConfigCoreManager {
    private final Application mContext;
    private static volatile RemoteConfigCoreManager INSTANCE;
    /**
     * Country and language are captured once at construction, so a later locale change is not
     * reflected in requests from this instance.
     */
    private final String country = Locale.getDefault().getCountry();
    private final String language = Locale.getDefault().getLanguage();
    private final String appId;
    /**
     * No separator is added, so a release of "13" yields "Android13".
     */
    private final String osVersion = Constants.sdkPlatform + Build.VERSION.RELEASE;
    private final String signatureSecret;
    private final String packageName;
    private final String versionName;
    private final RemoteConfigCoreDbHelper db;
    /**
     * Each map holds exactly two entries, "key" and "value". The copy-on-write list lets
     * getRequestBody and addCustomAttribute iterate over a snapshot, so the list can change during
     * a loop without a ConcurrentModificationException.
     */
    private final List<Map<String, String>> customAttributes = new CopyOnWriteArrayList<>();
    /**
     * Fixed at construction from Companion.envType, and read by getRequestUrl on every fetch.
     */
    private final EnvType manualEnvType;
    private String requestPath;
    private String aaid;

    private String uatHost;
    private String dr1Host;
    private String dr2Host;
    private String dr3Host;
    private String dr4Host;

    private OnSuccessExecution onSuccessExecution;
    private OnFailureExecution onFailureExecution;
    /**
     * Starts at 0, so no version field is sent until setVersion is given a positive value.
     */
    private int version = 0;

    /**
     * Initializes the RemoteConfig and perform any necessary setup or configuration.
     *
     * @param context         context.
     * @param appId           appId.
     * @param versionName     versionName.
     * @param signatureSecret signatureSecret.
     * @param packageName     packageName.
     * @param manualEnvType   environment used to select the request host.
     */
    private RemoteConfigCoreManager(Application context,
                                    String appId,
                                    String versionName,
                                    String signatureSecret,
                                    String packageName,
                                    EnvType manualEnvType) {
        this.mContext = context;
        this.packageName = packageName;
        this.appId = appId;
        this.signatureSecret = signatureSecret;
        this.versionName = versionName;
        this.manualEnvType = manualEnvType;
        // Creates the database helper for this appId; every getter and the 200 and 429 response
        // paths go through it.
        this.db = new RemoteConfigCoreDbHelper(context, appId);
        // Must run after mContext is assigned, because every asset and preference lookup uses it.
        initializeHosts();
    }

    /**
     * Returns -1 when no version has been saved yet, which the 429 path then hands to the success
     * callback.
     */
    private int getCacheVersion() {
        return SharedPreferencesUtil.getInt(mContext, Constants.SP_KEY_CACHE_VERSION, -1);
    }

    /**
     * The timestamp passed here is also used for the signature and the timestamp header, so all
     * three agree within one request.
     */
    private String getRequestBody(String requestTimeStamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aaid", aaid);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("country", country);
            jsonObject.put("language", language);
            jsonObject.put("versionName", versionName);
            // Zero or negative values leave the field out entirely rather than sending them.
            if (version > 0) {
                jsonObject.put("version", version);
            }

            JSONArray jsonArray = new JSONArray();
            // Each stored map becomes an object such as {"key":"k","value":"v"}, appended in list
            // order.
            for (Map<String, String> attribute : customAttributes) {
                JSONObject attributeObject = new JSONObject();
                for (Map.Entry<String, String> attributeEntry : attribute.entrySet()) {
                    attributeObject.put(attributeEntry.getKey(), attributeEntry.getValue());
                }
                jsonArray.put(attributeObject);
            }
            jsonObject.put("customAttributes", jsonArray);
            jsonObject.put("dateTime", requestTimeStamp);
        } catch (JSONException errInfo) {
            loge("getRequestBody: " + errInfo.getMessage());
        }
        return jsonObject.toString();
    }

    private void loge(String log) {
        Log.e(Constants.TAG, log);
    }

    /**
     * Has an empty body, so the request and response details passed to it in fetch are not written
     * anywhere.
     */
    private void logd(String log) {
    }

    /**
     * The signature covers requestPath, an empty string, the exact body text, appId, the secret
     * and the timestamp. The body string used here must therefore be the one actually posted,
     * which fetch guarantees by passing the same variable to both.
     */
    private Headers getRequestHeaders(String requestBody, String requestTimeStamp) {
        return new Headers.Builder()
                .add("appId", appId)
                .add("signature", SecretKeyUtil.calculateSignature(requestPath,
                        "",
                        requestBody,
                        appId,
                        signatureSecret,
                        requestTimeStamp))
                .add("timestamp", requestTimeStamp)
                .add("packageName", packageName)
                .add("sdkName", Constants.sdkName)
                .add("sdkVersion", String.valueOf(Constants.sdkVersion))
                .add("sdkPlatform", Constants.sdkPlatform)
                .add("sdkPlatformVersion", String.valueOf(Build.VERSION.SDK_INT))
                .add("Content-Type", "application/json")
                .build();
    }

    /**
     * DEFAULT, PRD and PRD_DR1 share dr1Host, three other values pick their own host, and any
     * other enum value falls through to uatHost. The path is appended directly, so the host string
     * must supply any separator.
     */
    private String getRequestUrl() {
        switch (manualEnvType) {
            case DEFAULT:
            case PRD:
            case PRD_DR1:
                return dr1Host + requestPath;
            case PRD_DR2:
                return dr2Host + requestPath;
            case PRD_DR3:
                return dr3Host + requestPath;
            case PRD_DR4:
                return dr4Host + requestPath;
            default:
                return uatHost + requestPath;
        }
    }

    /**
     * Each value comes from an asset entry read through XMLUtil under a fixed name. When no aaid
     * is stored, a freshly generated random string is used as the fallback.
     */
    private void initializeHosts() {
        uatHost = XMLUtil.parseXmlFromAssets(mContext, "uat_host");
        dr1Host = XMLUtil.parseXmlFromAssets(mContext, "dr1_host");
        dr2Host = XMLUtil.parseXmlFromAssets(mContext, "dr2_host");
        dr3Host = XMLUtil.parseXmlFromAssets(mContext, "dr3_host");
        dr4Host = XMLUtil.parseXmlFromAssets(mContext, "dr4_host");
        requestPath = XMLUtil.parseXmlFromAssets(mContext, "path");
        aaid = SharedPreferencesUtil.getString(mContext, Constants.SP_KEY_AAID, SecretKeyUtil.generateRandomString());
    }

    /**
     * Creates {@link RemoteConfigCoreManager} instances; each call returns a new instance.
     */
    public static class Companion {
        /**
         * Static and shared by all callers, so setEnvType must be called before getInstance.
         * Instances already created keep the value they were built with.
         */
        static EnvType envType = EnvType.DEFAULT;

        /**
         * Builds a new manager on every call, which means a fresh database helper and asset read
         * each time.
         */
        public static RemoteConfigCoreManager getInstance(Application app,
                                                          String appId,
                                                          String versionName,
                                                          String signatureSecret,
                                                          String packageName) {
            return new RemoteConfigCoreManager(app, appId, versionName, signatureSecret, packageName, envType);
        }


        public static void setEnvType(EnvType type) {
            envType = type;
        }
    }


    /**
     * Finds the first map whose "key" matches and updates its value in place. It then removes
     * every map with that key and re-appends the updated map, which moves the key to the end. For
     * example, [a, b] followed by a call for "a" gives [b, a]. A new key is appended as a new map.
     * Any exception, such as a null key, is logged and the chain still continues.
     */
    public RemoteConfigCoreManager addCustomAttribute(String key, String value) {
        try {
            Map<String, String> result = null;
            for (Map<String, String> attribute : customAttributes) {
                if (key.equals(attribute.get("key"))) {
                    result = attribute;
                    break;
                }
            }
            if (result != null) {
                result.put("value", value);
                for (Map<String, String> attribute : customAttributes) {
                    if (key.equals(attribute.get("key"))) {
                        customAttributes.remove(attribute);
                    }
                }
                customAttributes.add(result);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("key", key);
                map.put("value", value);
                customAttributes.add(map);
            }
        } catch (Exception errInfo) {
            loge("Error addCustomAttribute " + errInfo.getMessage());
        }
        return this;
    }

    /**
     * <p>
     * Callback notified when a fetch succeeds.
     * </p>
     */
    public interface OnSuccessExecution {
        /**
         * Execute the process when receive a success response from the RemoteConfig Server.
         *
         * @param configList   configList.
         * @param configVersion configVersion.
         */
        void execute(List<ConfigItem> configList, int configVersion);
    }

    /**
     * Replaces any earlier callback, since only one success callback is held at a time.
     */
    public void addOnSuccessExecution(OnSuccessExecution success) {
        this.onSuccessExecution = success;
    }

    /**
     * <p>
     * Callback notified when a fetch fails.
     * </p>
     */
    public interface OnFailureExecution {
        /**
         * Execute the process when receive a failure response from the RemoteConfig Server.
         *
         * @param failureInfo failureInfo.
         */
        void execute(FailureInfo failureInfo);
    }


    /**
     * Replaces any earlier callback; when none is set, failures are only logged.
     */
    public void addOnFailureExecution(OnFailureExecution failure) {
        this.onFailureExecution = failure;
    }

    /**
     * Fetch the RemoteConfig and persist to the database.
     */
    public void fetch() {
        //request body，signature, headers
        String requestTimestamp = String.valueOf(System.currentTimeMillis());
        // The body is built once and reused for both the signature and the posted content.
        String requestBody = getRequestBody(requestTimestamp);
        Headers requestHeaders = getRequestHeaders(requestBody, requestTimestamp);
        String requestUrl = getRequestUrl();
        RequestBody body = RequestBody.create(
                MediaType.get("application/json; charset=utf-8"),
                requestBody);
        Request request = new Request.Builder()
                .headers(requestHeaders)
                .url(requestUrl)
                .post(body)
                .build();
        logd("RemoteConfig Request: Header: " + requestHeaders.toMultimap() + ", Body: " + requestBody);
        // A new client is created for every fetch. enqueue returns immediately, and both callbacks
        // run later on a thread owned by OkHttp.
        final OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors carry -1 for both the HTTP and the service code, with the cause
                // attached.
                FailureInfo fetchFailureInfo = new FailureInfo(-1,
                        -1,
                        "IO Exception, see Exception for details",
                        e);
                if (onFailureExecution != null) {
                    onFailureExecution.execute(fetchFailureInfo);
                } else {
                    loge("No available onFailureListener");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseTimestamp = Long.toString(System.currentTimeMillis());
                int httpCode = response.code();
                String header = response.headers().toString();
                String responseBody;
                if (response.body() != null) {
                    // The body stream can be read only once, so it is kept here as a string for
                    // parsing and logging. A missing body is treated as an empty JSON object.
                    responseBody = response.body().string();
                } else {
                    responseBody = "{}";
                }
                boolean isFailure = false;
                List<ConfigItem> response200ConfigItemList = new ArrayList<>();
                int response200Version = -1;
                switch (httpCode) {
                    case 200:
                        // A 200 status can still signal failure: only a service status code of 0
                        // (RESPONSE_SUCCESS) counts as success.
                        ConfigResponseBody configResponseBody = new GsonBuilder()
                                .registerTypeAdapter(ConfigResponseBody.class,
                                        new ResponseBodyDeserializer())
                                .create()
                                .fromJson(responseBody, ConfigResponseBody.class);
                        if (configResponseBody.getStatusCode() != Constants.RESPONSE_SUCCESS) {
                            isFailure = true;
                            if (onFailureExecution != null) {
                                FailureInfo configFailureInfo = new FailureInfo(httpCode,
                                        configResponseBody.getStatusCode(),
                                        configResponseBody.getStatusMessage(),
                                        null);
                                onFailureExecution.execute(configFailureInfo);
                            } else {
                                loge("No available onFailureListener");
                            }
                        } else {
                            response200ConfigItemList = configResponseBody.getConfigItems();
                            response200Version = configResponseBody.getConfigVersion();
                            // Clears the cache before inserting, so the stored items always match
                            // the latest response exactly. Saving the version afterwards keeps the
                            // cached version in step with those items for the 429 path.
                            db.clear();
                            db.insertAll(response200ConfigItemList);
                            saveVersion(configResponseBody.getConfigVersion());
                        }
                        break;
                    case 401:
                        // The 401 body is parsed as a FailureInfo, and its HTTP code is then
                        // forced to 401.
                        FailureInfo fetchFailureInfo = new GsonBuilder()
                                .registerTypeAdapter(FailureInfo.class, new FailureInfoDeserializer())
                                .create()
                                .fromJson(responseBody, FailureInfo.class);
                        fetchFailureInfo.setHttpCode(401);
                        isFailure = true;
                        if (onFailureExecution != null) {
                            onFailureExecution.execute(fetchFailureInfo);
                        } else {
                            loge("No available onFailureListener");
                        }
                        break;
                    case 429:
                        // throttled (HTTP 429): served from the local cache
                        response200ConfigItemList = db.getAll();
                        response200Version = getCacheVersion();
                        break;
                    default:
                        isFailure = true;
                        if (onFailureExecution != null) {
                            // Any other status reports the HTTP code in both code fields, with the
                            // raw body text as the message.
                            FailureInfo failureInfo = new FailureInfo(httpCode,
                                    httpCode,
                                    responseBody,
                                    null);
                            onFailureExecution.execute(failureInfo);
                        } else {
                            loge("No available onFailureListener");
                        }
                }
                // The response is closed on every path, and before any return on failure.
                response.close();
                if (isFailure) {
                    return;
                }
                logd("RemoteConfig Response: Header: " + header + " Body: " + responseBody);
                // Written only on the success and 429 paths, because every failure path returns
                // above.
                SharedPreferencesUtil.putString(mContext, Constants.SP_KEY_LAST_REQ_TIME, responseTimestamp);
                if (onSuccessExecution != null) {
                    onSuccessExecution.execute(response200ConfigItemList, response200Version);
                } else {
                    loge("No available OnSuccessListener");
                }
            }
        });
    }

    /**
     * Stores the version under the same key that getCacheVersion reads.
     */
    private void saveVersion(int version) {
        SharedPreferencesUtil.putInt(mContext, Constants.SP_KEY_CACHE_VERSION, version);
    }

    /**
     * <p>
     * return a list of {@link ConfigItem} objects. If it has no valid ConfigItem
     * object, it will return an empty List.
     * </p>
     */
    public List<ConfigItem> getAll() {
        List<ConfigItem> res = db.getAll();
        // An empty database result is swapped for the shared immutable empty list. A non-empty
        // result is the list from the database helper.
        return res.isEmpty() ? Collections.<ConfigItem>emptyList() : res;
    }

    /**
     * <p>
     * return a list of {@link ConfigItem} objects. If it has no valid ConfigItem
     * object, it will return an empty List.
     * </p>
     */
    public List<ConfigItem> getAllByGroupName(String groupName) {
        // Applies the same empty-list substitution as getAll, but only to items with the given
        // group name.
        List<ConfigItem> res = db.getAllByGroupName(groupName);
        return res.isEmpty() ? Collections.<ConfigItem>emptyList() : res;
    }

    /**
     * <p>
     * return the value of the {@link ConfigItem} with the given key. If there is no such
     * ConfigItem, it will return null.
     * </p>
     */
    public String getValue(String configKey) {
        ConfigItem res = db.getByKey(configKey);
        // Returns null both when the key is missing and when the stored item's value is null.
        return res != null ? res.getValue() : null;
    }

    /**
     * <p>
     * setVersion sets the config version sent with the request; only positive values are sent.
     * </p>
     */
    public RemoteConfigCoreManager setVersion(int version) {
        // Stores any value; getRequestBody sends it only when it is greater than zero, so zero or
        // a negative value stops it being sent on later fetches.
        this.version = version;
        return this;
    }
}
