/*
 * Builds DefaultNetworkKitClient builders from JSON client settings read through one shared
 * ConfigParamsParser. loadClientBuilder gets the named client's NetworkKitConfig, plus the
 * "default" one for any other client. It applies timeouts and dispatcher limits to a new
 * OkHttpClient.Builder. It then loads every IStrategy found by ServiceLoader and builds the ones
 * whose merged strategy JSON exists. combineJson does that merge recursively, and the client's
 * values win. setEnableLoadConfig replaces the parser's load settings, which initConfig,
 * getNetworkParamsConfig and loadClientBuilder all read through.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.common.load.ConfigParamsParser;
import com.hihonor.hm.common.load.EnableLoadConfig;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.config.NetworkKitConfig;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件解析
 */
public class NetworkConfigParser {
    public static final String CLIENT_DEFAULT_NAME = "default";
    private static final String CONFIG_JSON_FILE_NAME = "network_kit_config.json";
    private static final String TAG = "ConfigFileParser";
    private static final String KEY_CLIENTS = "clients";
    /**
     * Static and shared by every method here; setEnableLoadConfig swaps its load settings for all
     * later reads.
     */
    private static ConfigParamsParser configParser = new ConfigParamsParser();
    private static String KEY_ENABLE_LOGGER = "enableLogger";

    /**
     * Reassigned to a fresh list by each loadClientBuilder call that finds a config, so it holds
     * the strategies of the most recent such call.
     */
    private static List<IStrategy> allIntroduceStrategy;

    /**
     * Returns null when the client has no entry for this strategy key, even if the default config
     * has one. Otherwise the client's JSON is merged into the default's JSON, which combineJson
     * writes into in place.
     */
    private static JSONObject combineConfig(String key, NetworkKitConfig config, NetworkKitConfig defaultConfig) {
        JSONObject strategyJson = config.getStrategyConfig(key);
        //自定义配置将默认配置覆盖掉
        JSONObject defaultStrategyJson = (defaultConfig == null) ? null : defaultConfig.getStrategyConfig(key);
        if (null == strategyJson) {
            return null;
        }
        return combineJson(defaultStrategyJson, strategyJson);
    }

    /**
     * 将二方sdk配置合并到default配置中，二方sdk配置覆盖同名的default配置
     *
     * @param defaultJson default配置
     * @param subJson     二方sdk配置
     * @return combineJson
     */
    public static JSONObject combineJson(JSONObject defaultJson, JSONObject subJson) {
        // If either side is null, the other object is returned as is, and null comes back only
        // when both are null.
        if (defaultJson == null) {
            return subJson;
        } else if (subJson == null) {
            return defaultJson;
        }

        try {
            // Nested objects merge key by key: a default of {"a":{"x":1,"y":2}} and a sub of
            // {"a":{"y":3}} give {"a":{"x":1,"y":3}}. Arrays and plain values replace the default
            // outright.
            Iterator<String> keys = subJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object object = subJson.opt(key);
                if (object instanceof JSONObject) {
                    JSONObject value = (JSONObject) object;
                    // When the default lacks this key, opt gives null and the recursion returns
                    // the sub object itself.
                    defaultJson.put(key, combineJson((JSONObject) defaultJson.opt(key), value));
                } else {
                    defaultJson.put(key, subJson.opt(key));
                }
            }
        } catch (JSONException e) {
            // A failed put stops the loop, so the result keeps only the keys merged before the
            // failure.
            NKLogger.w(TAG, "[combineJson]: " + e.getMessage());
        }

        // The returned object is defaultJson itself, changed in place, not a copy.
        return defaultJson;
    }

    /**
     * 默认的builder
     *
     * @param context context
     * @return builder
     */
    public static DefaultNetworkKitClient.Builder defaultClientBuilder(Context context)
            throws Throwable {
        return loadClientBuilder(context, CLIENT_DEFAULT_NAME);
    }

    /**
     * 获取指定client的网络参数配置，非default的client会同时带上default配置
     *
     * @param context    context
     * @param clientName client名称
     * @return 网络参数配置，没有对应配置时返回null
     */
    public static NetworkKitConfig getNetworkParamsConfig(Context context, String clientName) {
        try {
            // The default client is read alone, while any other client has its own JSON and the
            // default JSON passed together to the two-config constructor.
            if (clientName.equalsIgnoreCase(CLIENT_DEFAULT_NAME)) {
                JSONObject defaultConfig = configParser.getComponentConfigJson(context, CLIENT_DEFAULT_NAME);
                return defaultConfig != null ? new NetworkKitConfig(defaultConfig, context) : null;
            } else {
                JSONObject subConfig = configParser.getComponentConfigJson(context, clientName);
                JSONObject defaleConfig = configParser.getComponentConfigJson(context, CLIENT_DEFAULT_NAME);
                // A client with no entry of its own yields null, even when a default entry exists.
                return (subConfig == null) ? null : new NetworkKitConfig(subConfig, defaleConfig, context);
            }
        } catch (Exception e) {
            // Any failure, including a null clientName, is logged and reported as a missing
            // config.
            NKLogger.e(TAG, "[getNetworkFileConfig]: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 初始化配置文件知道日志是否开启
     *
     * @param context context
     */
    public static void initConfig(Context context) {
        try {
            // A missing enableLogger key reads as false and turns logging off. A load failure
            // leaves the logger's current state unchanged.
            JSONObject configFile = configParser.loadJsonConfig(context);
            NKLogger.setEnabled(configFile.optBoolean(KEY_ENABLE_LOGGER));
        } catch (Exception e) {
            NKLogger.i(TAG, "[initConfig]: " + e.getMessage());
        }
    }

    /**
     * 加载builder, 如果设置了默认加载配置则加载默认配置，没有的话就去加载具体的client配置
     *
     * @param context    context
     * @param clientName client名称
     * @return builder
     */
    public static DefaultNetworkKitClient.Builder loadClientBuilder(Context context, String clientName)
            throws Throwable {
        // Returned even when no config is found, and then it has no OkHttp builder, base URL or
        // strategies set.
        DefaultNetworkKitClient.Builder mBuilder = new DefaultNetworkKitClient.Builder(context);
        NetworkKitConfig config = getNetworkParamsConfig(context, clientName);

        // The default config serves only as the fallback side of strategy merges, so it is skipped
        // when the client is the default itself.
        NetworkKitConfig defaultConfig = clientName.equals(CLIENT_DEFAULT_NAME)
                ? null : getNetworkParamsConfig(context, CLIENT_DEFAULT_NAME);
        if (config != null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            // Config values are taken as milliseconds.
            okHttpBuilder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
            okHttpBuilder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
            okHttpBuilder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
            // Each builder gets its own Dispatcher, so the request limits apply per client, not
            // across clients.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequestsPerHost(config.getMaxRequestsPerHost());
            dispatcher.setMaxRequests(config.getMaxRequests());
            okHttpBuilder.dispatcher(dispatcher);
            mBuilder.setOkHttpBuilder(okHttpBuilder);

            if (!TextUtils.isEmpty(config.getBaseUrl())) {
                mBuilder.setBaseUrl(config.getBaseUrl());
            }

            if (!TextUtils.isEmpty(config.getCollectUrl())) {
                // This updates a global reporter setting, so the last client loaded with a collect
                // URL decides it for everyone.
                TrackReporterProvider.updateCollectUrl(config.getCollectUrl());
            }
            // 通过serviceLoader加载所有的strategy
            ServiceLoader<IStrategy> load = ServiceLoader.load(IStrategy.class);
            allIntroduceStrategy = new CopyOnWriteArrayList<>();
            for (IStrategy strategy : load) {
                NKLogger.d(TAG, "load strategy: " + strategy.getClass().getName() + "策略方法名：" + strategy.getName());
                // A strategy is kept only when this client configures its name. build may return
                // another instance, and that returned object is the one stored.
                if (combineConfig(strategy.getName(), config, defaultConfig) != null) {
                    strategy = strategy.build(context, combineConfig(strategy.getName(), config, defaultConfig));
                    allIntroduceStrategy.add(strategy);
                } else {
                    // brotli策略即使没有对应配置也会加载
                    if ("brotli".equals(strategy.getName())) {
                        // Here combineConfig has already returned null, so brotli is built with a
                        // null JSON object.
                        strategy = strategy.build(context, combineConfig(strategy.getName(), config, defaultConfig));
                        allIntroduceStrategy.add(strategy);
                    }
                }
            }
            NKLogger.d(TAG, "parse all Strategy: " + allIntroduceStrategy);
            if (!allIntroduceStrategy.isEmpty()) {
                // Skipped when the list is empty, so the builder gets no strategies at all.
                mBuilder.addStrategies(allIntroduceStrategy);
            }
        }
        return mBuilder;
    }

    /**
     * 对配置参数进行重写，如果是null则直接使用默认的配置
     *
     * @param config 加载配置，为null时使用默认配置
     */
    public static void setEnableLoadConfig(EnableLoadConfig config) {
        if (config == null) {
            // A null argument restores the built-in settings: the network_kit_config.json file,
            // the "clients" key and remote loading off.
            config = new EnableLoadConfig();
            config.setLoadFileConfigName(CONFIG_JSON_FILE_NAME).setJSONConfigKey(KEY_CLIENTS)
                    .setEnableRemote(false);
        }
        configParser.setEnableLoadConfig(config);
    }
}
