/*
 * Builds an OkHttp client and, on first use, a Retrofit instance on top of it. The nested Builder
 * keeps strategies and plain interceptors in one ordered list. Its build() turns that list into
 * OkHttp interceptors in the same order, placing entries registered before or after a strategy
 * name around that strategy. It also merges all event listener factories into one
 * NetworkKitEventListener.Factory. Every constructor registers a version report provider and
 * starts pre-connecting with the client, and close cancels calls, shuts down the dispatcher and
 * evicts pooled connections.
 */
package com.hihonor.hm.networkkit.client;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.networkkit.config.KeepAliveConfig;
import com.hihonor.hm.networkkit.connect.PreConnectManager;
import com.hihonor.hm.networkkit.interceptor.StrategyInterceptor;
import com.hihonor.hm.networkkit.interfaces.INetworkClient;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.listener.IEventReportListener;
import com.hihonor.hm.networkkit.listener.NetworkKitEventListener;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.strategy.IEventListenerFactoryProvider;
import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.strategy.IStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class DefaultNetworkKitClient implements INetworkClient {
    private static final String TAG = "DefaultNetworkKitClient";

    /**
     * container event data lite version name
     */
    private final String EVENT_DATA_LITE_VERSION = "lite_version";
    /**
     * Assigned by every constructor. The public constructors store whatever is passed, including
     * null, and getHttpClient then falls back to the Retrofit call factory.
     */
    private final OkHttpClient mOkHttpClient;
    private final String baseUrl;
    /**
     * Extra Retrofit factories from the deprecated Builder methods. They stay null when none were
     * added, and createRetrofit then skips them.
     */
    private List<Converter.Factory> converterFactoryList;
    private List<CallAdapter.Factory> callAdapterFactoryList;
    /**
     * Optional hook whose return value replaces the Retrofit builder in createRetrofit, before the
     * default converters are appended.
     */
    private final IRetrofitHandler retrofitHandler;
    /**
     * Built once by getRetrofit and reused afterwards. Access is guarded by that method's lock.
     */
    private Retrofit mRetrofit;
    /**
     * Only stored and returned here. It is set by the Builder or later through setKeepAliveConfig.
     */
    private KeepAliveConfig keepAliveConfig;
    /**
     * Retrofit builder supplied by the caller. createRetrofit adds its settings to this same
     * object.
     */
    private Retrofit.Builder mRetrofitBuilder;
    /**
     * When true, createRetrofit makes mOkHttpClient the Retrofit client. When false, the Retrofit
     * builder keeps whatever client or call factory it already has.
     */
    private boolean useInnerClientCallFactory = true;

    /**
     * add lite version;
     */
    private void addLiteVersion() {
        // Registers a provider on the shared ReportManager that adds the lite_version entry to
        // report data. Each client constructed registers one more provider.
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> versionData = new HashMap<>();
            versionData.put(EVENT_DATA_LITE_VERSION, "1.11.2");
            return versionData;
        });
    }

    /**
     * Retrofit tries converter factories in the order they are added. The caller's factories
     * therefore take precedence, then any the handler adds, then Scalars, then Gson. For example,
     * a String body reaches Scalars before Gson, which would accept any type.
     */
    private Retrofit createRetrofit() {
        Retrofit.Builder retrofitBuilder = mRetrofitBuilder;
        // Without a supplied builder, a fresh one is used.
        if (retrofitBuilder == null) {
            retrofitBuilder = new Retrofit.Builder();
        }
        // A null baseUrl leaves the builder's own value. If nothing sets one, Retrofit's build
        // throws IllegalStateException.
        if (baseUrl != null) {
            retrofitBuilder.baseUrl(baseUrl);
        }
        if (useInnerClientCallFactory) {
            retrofitBuilder.client(mOkHttpClient);
        }
        if (callAdapterFactoryList != null) {
            for (CallAdapter.Factory factory : callAdapterFactoryList) {
                retrofitBuilder.addCallAdapterFactory(factory);
            }
        }
        if (converterFactoryList != null) {
            for (Converter.Factory factory : converterFactoryList) {
                retrofitBuilder.addConverterFactory(factory);
            }
        }

        // The handler's return value replaces the builder. A null return makes the next line throw
        // NullPointerException.
        if (retrofitHandler != null) {
            retrofitBuilder = retrofitHandler.getRetrofitConfig(retrofitBuilder);
        }
        // default converters are added last
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        // Gson goes last because it accepts any type and would shadow every converter added after
        // it.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        return retrofitBuilder.build();
    }

    public void setKeepAliveConfig(KeepAliveConfig keepAliveConfig) {
        this.keepAliveConfig = keepAliveConfig;
    }

    /**
     * start conn pre connect;
     */
    private void startPreConnect() {
        // Hands this client to the shared PreConnectManager, the same manager that stores the URLs
        // given to setPreConnectUrls.
        PreConnectManager.getInstance().startPreConnect(mOkHttpClient);
    }

    /**
     * Wraps an already built client with no Builder strategies. With no handler, Retrofit gets
     * only the base URL, this client and the Scalars and Gson converters.
     */
    public DefaultNetworkKitClient(OkHttpClient httpClient, String baseUrl) {
        this(httpClient, baseUrl, null);
    }

    /**
     * Same as the two-argument form plus a handler. The factory lists and keepAliveConfig stay
     * null until set elsewhere.
     */
    public DefaultNetworkKitClient(OkHttpClient httpClient, String baseUrl, IRetrofitHandler retrofitHandler) {
        this.mOkHttpClient = httpClient;
        this.baseUrl = baseUrl;
        this.retrofitHandler = retrofitHandler;
        addLiteVersion();
        startPreConnect();
    }

    /**
     * build() fills okBuilder with interceptors and the event listener factory before calling
     * this. The client built here therefore carries all of them.
     */
    private DefaultNetworkKitClient(Builder builder) {
        if (builder.okBuilder == null) {
            mOkHttpClient = new OkHttpClient.Builder().build();
        } else {
            mOkHttpClient = builder.okBuilder.build();
        }
        this.baseUrl = builder.baseUrl;
        this.converterFactoryList = builder.converterFactoryList;
        this.callAdapterFactoryList = builder.callAdapterFactoryList;
        this.retrofitHandler = builder.retrofitBuildingFilter;
        this.keepAliveConfig = builder.keepAliveConfig;
        this.mRetrofitBuilder = builder.retrofitBuilder;
        this.useInnerClientCallFactory = builder.useInnerClientCallFactory;
        addLiteVersion();
        startPreConnect();
    }

    /**
     * HttpClient builder
     */
    public static class Builder {
        /**
         * Strategies and plain interceptors in registration order. OkHttp runs application
         * interceptors in the order they are added, so this order becomes the chain order.
         */
        private final List<Object> soiList = new ArrayList<>();
        private OkHttpClient.Builder okBuilder;
        private Retrofit.Builder retrofitBuilder;
        private List<Converter.Factory> converterFactoryList;
        private List<CallAdapter.Factory> callAdapterFactoryList;
        private IEventReportListener eventReportListener;
        private IRetrofitHandler retrofitBuildingFilter;
        private List<EventListener.Factory> eventListenerFactoryList;
        /**
         * Entries to install just before or just after the strategy whose getName() equals the key
         * exactly. Entries whose key matches no strategy in soiList are never installed.
         */
        private Map<String, List<Object>> beforeStrategyMap;
        private Map<String, List<Object>> afterStrategyMap;
        private KeepAliveConfig keepAliveConfig;
        private boolean useInnerClientCallFactory = true;
        private Context mContext;
        private String baseUrl;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * add Strategy
         *
         * @param strategy network strategy
         * @return builder
         */
        public Builder addStrategy(IStrategy strategy) {
            soiList.add(strategy);
            return this;
        }

        /**
         * add interceptor;
         *
         * @param interceptor okhttp interceptor
         * @return builder
         */
        public Builder addStrategy(Interceptor interceptor) {
            soiList.add(interceptor);
            return this;
        }

        /**
         * add strategies
         *
         * @param strategies network strategies
         * @return builder
         */
        public Builder addStrategies(List<IStrategy> strategies) {
            // Appends in list order. A null list throws NullPointerException.
            soiList.addAll(strategies);
            return this;
        }

        /**
         * add interceptor applied after the strategy with the given name
         *
         * @param fmtName     strategy name
         * @param interceptor Interceptor
         * @return builder
         */
        public Builder addStrategyOnAfter(String fmtName, Interceptor interceptor) {
            addToAfterStrategyMap(fmtName, interceptor);
            return this;
        }

        public Builder addStrategyOnBefore(String fmtName, Interceptor interceptor) {
            addToBeforeStrategyMap(fmtName, interceptor);
            return this;
        }

        public Builder addStrategyOnAfter(String fmtName, IStrategy strategy) {
            addToAfterStrategyMap(fmtName, strategy);
            return this;
        }

        public Builder addStrategyOnBefore(String fmtName, IStrategy strategy) {
            addToBeforeStrategyMap(fmtName, strategy);
            return this;
        }

        /**
         * Updates the shared TrackReporterProvider immediately, not at build(). Null or empty URLs
         * are ignored.
         */
        public Builder setCollectUrl(String collectUrl) {
            if (!TextUtils.isEmpty(collectUrl)) {
                TrackReporterProvider.updateCollectUrl(collectUrl);
            }
            return this;
        }

        private EventListener.Factory factory(EventListener eventListener) {
            // Returns the same listener instance for every call, so that listener receives events
            // from concurrent calls.
            return call -> eventListener;
        }

        public Builder addEventListener(EventListener eventListener) {
            return addEventListenerFactory(factory(eventListener));
        }

        public Builder addEventListenerFactory(EventListener.Factory factory) {
            // The list is created lazily, so it stays null until a first factory is added.
            if (eventListenerFactoryList == null) {
                eventListenerFactoryList = new ArrayList<>();
            }
            eventListenerFactoryList.add(factory);
            return this;
        }

        private void addToAfterStrategyMap(String fmtName, Object strategy) {
            // Anything that is neither an IStrategy nor an Interceptor is dropped without notice.
            if (!(strategy instanceof IStrategy) && !(strategy instanceof Interceptor)) {
                return;
            }
            if (afterStrategyMap == null) {
                afterStrategyMap = new HashMap<>();
            }
            // Several registrations under one name keep their order. Registering the same object
            // twice installs it twice.
            List<Object> interceptors = afterStrategyMap.get(fmtName);
            if (interceptors == null) {
                interceptors = new ArrayList<>();
                afterStrategyMap.put(fmtName, interceptors);
            }
            interceptors.add(strategy);
        }

        private void addToBeforeStrategyMap(String fmtName, Object strategy) {
            if (!(strategy instanceof IStrategy) && !(strategy instanceof Interceptor)) {
                return;
            }
            if (beforeStrategyMap == null) {
                beforeStrategyMap = new HashMap<>();
            }
            // Same rules as the after map, in a separate map.
            List<Object> sois = beforeStrategyMap.get(fmtName);
            if (sois == null) {
                sois = new ArrayList<>();
                beforeStrategyMap.put(fmtName, sois);
            }
            sois.add(strategy);
        }

        /**
         * set okhttp builder; its event listener factory is kept
         *
         * @return builder
         */
        public Builder setOkHttpBuilder(OkHttpClient.Builder builder) {
            // Passing null clears the builder, and build() then starts from a new OkHttp builder.
            this.okBuilder = builder;
            if (builder != null) {
                // Copies the builder's current event listener factory now, because build()
                // replaces that factory. A factory set on this OkHttp builder after this call is
                // not kept.
                EventListener.Factory factory = builder.getEventListenerFactory$okhttp();
                if (factory != null) {
                    addEventListenerFactory(factory);
                }
            }
            return this;
        }

        /**
         * set service base url
         *
         * @param baseUrl service baseurl
         * @return builder
         */
        @Deprecated
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * add converter factory used by the retrofit
         *
         * @param converterFactory converter factory
         * @return builder
         */
        @Deprecated
        public Builder addConverterFactory(Converter.Factory converterFactory) {
            if (converterFactoryList == null) {
                converterFactoryList = new ArrayList<>();
            }
            converterFactoryList.add(converterFactory);
            return this;
        }

        /**
         * add call adapter factory used by the retrofit
         *
         * @param callAdapterFactory CallAdapterFactory
         * @return builder
         */
        @Deprecated
        public Builder addCallAdapterFactory(CallAdapter.Factory callAdapterFactory) {
            if (callAdapterFactoryList == null) {
                callAdapterFactoryList = new ArrayList<>();
            }
            callAdapterFactoryList.add(callAdapterFactory);
            return this;
        }

        /**
         * add interceptor, the index is ignored
         *
         * @param interceptor Interceptor
         * @return builder
         */
        @Deprecated
        public Builder addInterceptor(int i, Interceptor interceptor) {
            // The index is discarded, and the interceptor goes to the end of soiList.
            return addInterceptor(interceptor);
        }

        /**
         * add interceptor
         *
         * @param interceptor Interceptor
         * @return builder
         */
        public Builder addInterceptor(Interceptor interceptor) {
            return addStrategy(interceptor);
        }

        /**
         * add Interceptor
         *
         * @param fmtName     strategy name
         * @param interceptor Interceptor
         * @return builder
         */
        public Builder addInterceptorOnBefore(String fmtName, Interceptor interceptor) {
            return addStrategyOnBefore(fmtName, interceptor);
        }

        /**
         * add Interceptor
         *
         * @param fmtName     strategy name
         * @param interceptor Interceptor
         * @return builder
         */
        public Builder addInterceptorOnAfter(String fmtName, Interceptor interceptor) {
            return addStrategyOnAfter(fmtName, interceptor);
        }

        /**
         * set report event listener
         *
         * @param eventListener eventListener
         * @return builder
         */
        @Deprecated
        public Builder setReportEventListener(IEventReportListener eventListener) {
            // Applied to the NetworkKitEventListener.Factory in build(), and only when non-null.
            eventReportListener = eventListener;
            return this;
        }

        /**
         * set conn keep alive config
         *
         * @param keepAliveConfig conn keep alive config
         * @return builder
         */
        public Builder setKeepAliveConfig(KeepAliveConfig keepAliveConfig) {
            this.keepAliveConfig = keepAliveConfig;
            return this;
        }

        /**
         * set the handler applied when building the Retrofit instance
         *
         * @param handler retrofit config handler
         * @return builder
         */
        @Deprecated
        public Builder setRetrofitBuildingFilter(IRetrofitHandler handler) {
            this.retrofitBuildingFilter = handler;
            return this;
        }

        /**
         * Add a NetWorkStrategy
         *
         * @param iStrategy INetWorkStrategy
         * @return builder
         */
        @Deprecated
        public Builder addNetworkStrategy(IStrategy iStrategy) {
            return addStrategy(iStrategy);
        }

        /**
         * Set a list so that the network policy will take effect in the order in the list
         *
         * @param iNetWorkStrategyList List
         * @return builder
         */
        @Deprecated
        public Builder addNetworkMapStrategies(List<IStrategy> iNetWorkStrategyList) {
            return addStrategies(iNetWorkStrategyList);
        }

        /**
         * add custom retrofit handler, {@link #setRetrofitBuilder(Retrofit.Builder)}
         */
        @Deprecated
        public Builder addRetrofitHandler(IRetrofitHandler retrofitBuildingFilter) {
            return setRetrofitBuildingFilter(retrofitBuildingFilter);
        }

        /**
         * path should be url,host or url host name;
         * 设置需要预建连接的地址段;
         *
         * @param urls host/url
         */
        public Builder setPreConnectUrls(List<String> urls) {
            // Writes to the shared PreConnectManager right away, not at build() time.
            PreConnectManager.getInstance().setUrls(urls);
            return this;
        }

        /**
         * set the retrofit builder used to build the retrofit object
         *
         * @param builder retrofit builder
         * @return builder
         */
        public Builder setRetrofitBuilder(Retrofit.Builder builder) {
            this.retrofitBuilder = builder;
            return this;
        }

        /**
         * set the retrofit builder and whether the inner okhttp client is used as its client
         *
         * @param builder retrofit builder
         * @param useInnerFactory use inner okhttp client
         * @return builder
         */
        public Builder setRetrofitBuilder(Retrofit.Builder builder, boolean useInnerFactory) {
            this.retrofitBuilder = builder;
            // With false, createRetrofit leaves this Retrofit builder's client as it is.
            this.useInnerClientCallFactory = useInnerFactory;
            return this;
        }

        /**
         * list network strategies
         */
        public List<IStrategy> listStrategy() {
            // Plain interceptors are skipped, and each call returns a new list.
            ArrayList<IStrategy> strategies = new ArrayList<>();
            for (Object i : soiList) {
                if (i instanceof IStrategy) {
                    strategies.add((IStrategy) i);
                }
            }
            return strategies;
        }

        /**
         * Get a NetWorkStrategy
         *
         * @param strategyName strategy name
         * @return strategy, or null if none matches
         */
        public IStrategy getStrategy(String strategyName) {
            for (Object i : soiList) {
                if (i instanceof IStrategy) {
                    IStrategy s = (IStrategy) i;
                    // Matching ignores case and returns the first match in registration order.
                    // build() instead looks up the before/after maps by exact name. For example, a
                    // strategy named Auth is found by getStrategy("auth") but does not pick up
                    // addStrategyOnBefore("auth", x).
                    if (s.getName().equalsIgnoreCase(strategyName)) {
                        return s;
                    }
                }
            }
            return null;
        }

        /**
         * build networkkit client
         *
         * @return NetworkKitClient
         */
        public DefaultNetworkKitClient build() {
            // build() adds to this OkHttp builder in place, so a second build() on the same
            // Builder adds every interceptor again.
            if (okBuilder == null) {
                okBuilder = new OkHttpClient.Builder();
            }
            List<EventListener.Factory> factories = null;
            if (!soiList.isEmpty()) {
                // Each strategy is processed in this order: its before entries, initClient, its
                // StrategyInterceptor, its listener factory, then its after entries. For example,
                // soiList [A, i1, B] with before(B) = [x] gives the interceptors A, i1, x, B.
                for (Object i : soiList) {
                    if (i instanceof Interceptor) {
                        okBuilder.addInterceptor((Interceptor) i);
                    } else if (i instanceof IStrategy) {
                        IStrategy strategy = (IStrategy) i;
                        List<Object> beforeStra = beforeStrategyMap == null ? null : beforeStrategyMap.get(strategy.getName());
                        List<Object> afterStra = afterStrategyMap == null ? null : afterStrategyMap.get(strategy.getName());

                        if (beforeStra != null) {
                            appendOkHttpInterceptor(okBuilder, beforeStra);
                        }
                        // initClient gets the shared OkHttp builder. Anything it adds lands after
                        // this strategy's before entries and ahead of its own interceptor.
                        if (i instanceof IConfigStrategy) {
                            ((IConfigStrategy) i).initClient(okBuilder);
                        }
                        // A single object can be a config strategy, a network strategy and a
                        // listener provider at once; every matching branch then applies.
                        if (i instanceof INetworkStrategy) {
                            okBuilder.addInterceptor(new StrategyInterceptor((INetworkStrategy) i));
                        }
                        if (i instanceof IEventListenerFactoryProvider) {
                            EventListener.Factory provider = ((IEventListenerFactoryProvider) i).getEventListenerFactory();
                            if (provider != null) {
                                if (factories == null) {
                                    factories = new ArrayList<>();
                                }
                                factories.add(provider);
                            }
                        }
                        if (afterStra != null) {
                            appendOkHttpInterceptor(okBuilder, afterStra);
                        }
                    }
                }
            }

            // Caller factories come first and strategy factories after them. With no strategy
            // factories, the caller list is passed as it is, possibly null. For example, [L1] plus
            // strategy factory S gives [L1, S].
            List<EventListener.Factory> listeners = eventListenerFactoryList;
            if (factories != null && !factories.isEmpty()) {
                listeners = new ArrayList<>();
                if (eventListenerFactoryList != null) {
                    listeners.addAll(eventListenerFactoryList);
                }
                listeners.addAll(factories);
            }

            NetworkKitEventListener.Factory eventListenerFactory = new NetworkKitEventListener.Factory(mContext, listeners);
            if (eventReportListener != null) {
                eventListenerFactory.setReportEventListener(eventReportListener);
            }

            // This replaces any event listener factory already on the OkHttp builder. That is why
            // setOkHttpBuilder copied the existing one into the list first.
            okBuilder.eventListenerFactory(eventListenerFactory);

            return new DefaultNetworkKitClient(this);
        }

        /**
         * Installs before/after entries with the main loop's rules, except that an
         * IEventListenerFactoryProvider listed here contributes no listener factory.
         */
        private void appendOkHttpInterceptor(OkHttpClient.Builder builder, List<Object> sequences) {
            for (Object obj : sequences) {
                if (obj instanceof Interceptor) {
                    builder.addInterceptor((Interceptor) obj);
                } else if (obj instanceof IStrategy) {
                    if (obj instanceof IConfigStrategy) {
                        ((IConfigStrategy) obj).initClient(builder);
                    }
                    if (obj instanceof INetworkStrategy) {
                        builder.addInterceptor(new StrategyInterceptor((INetworkStrategy) obj));
                    }
                }
            }
        }
    }

    /**
     * Cancel calls, shut down the dispatcher and evict the connection pool
     */
    public void close() {
        try {
            // cancelAll stops queued and running calls. shutdown then refuses new dispatcher work,
            // and awaitTermination waits at most one second.
            getHttpClient().dispatcher().cancelAll();
            getHttpClient().dispatcher().executorService().shutdown();
            getHttpClient().dispatcher().executorService().awaitTermination(1, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees the interruption.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            NKLogger.e(TAG, "close httpClient error:" + e.getMessage());
        } finally {
            try {
                // Runs in finally, so idle pooled connections are evicted even when shutdown
                // threw. It runs on a new thread, so close() does not wait for the eviction.
                new Thread(() -> getHttpClient().connectionPool().evictAll()).start();
            } catch (Exception e) {
                NKLogger.e(TAG, "close httpClient error:" + e.getMessage());
            }
        }
    }

    /**
     * get the okhttp client, falling back to the one used by retrofit
     *
     * @return okhttpclient
     */
    @Override
    public OkHttpClient getHttpClient() {
        // Null here only comes from the public constructors.
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }
        // Otherwise the client is read from Retrofit. If Retrofit uses another call factory, each
        // call builds and returns a different new client.
        if (getRetrofit().callFactory() instanceof OkHttpClient) {
            return (OkHttpClient) getRetrofit().callFactory();
        } else {
            NKLogger.d(TAG, "No CallFactory found, Create new instance.");
            return new OkHttpClient.Builder().build();
        }
    }

    /**
     * descripion:get instance retrofit
     *
     * @return singleton retrofit
     */
    @Override
    public synchronized Retrofit getRetrofit() {
        // created lazily on first use
        if (mRetrofit == null) {
            // The synchronized method makes concurrent first calls share one instance. Later
            // changes to the builder, lists or handler do not affect it.
            mRetrofit = createRetrofit();
        }
        return mRetrofit;
    }

    /**
     * return default keep alive config object;
     *
     * @return default keep alive config object;
     */
    public KeepAliveConfig getKeepAliveConfig() {
        return keepAliveConfig;
    }
}
