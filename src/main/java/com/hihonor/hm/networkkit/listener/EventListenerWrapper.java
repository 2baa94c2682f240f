/*
 * Fans out every OkHttp call event to a list of EventListener instances, so several listeners can
 * observe one call although OkHttp takes a single listener per call. EventListenerWrapperFactory
 * builds these wrappers: for each Call it asks every registered factory for a listener, collects
 * the results in factory order and wraps them. Each override then walks that list in order,
 * forwarding its arguments unchanged, and calls the base method last. When created through the
 * factory, each call gets its own list, which is only read after construction.
 */
package com.hihonor.hm.networkkit.listener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@link EventListener}封装
 */
public class EventListenerWrapper extends EventListener {

    /**
     * Listeners to notify, in dispatch order. It may be null or empty, and then every event
     * reaches no one. The list is kept by reference, so changes the caller makes to it later are
     * seen by the next event.
     */
    private final List<EventListener> eventListenerList;

    /**
     * Takes the list as given, with no copy and no element checks; every element must be non-null,
     * because each one is invoked directly on every event.
     */
    public EventListenerWrapper(List<EventListener> eventListenerList) {
        this.eventListenerList = eventListenerList;
    }

    /**
     * Every override follows this same shape. The null check is needed because a for-each over a
     * null list throws, while the empty check only skips the loop. Listeners run in list order:
     * with [A, B], A sees each event before B.
     */
    @Override
    public void cacheConditionalHit(Call call, Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.cacheConditionalHit(call, response);
            }
        }
        // Runs only after all wrapped listeners have returned. The base EventListener methods in
        // OkHttp are empty, so this call adds no behavior of its own.
        super.cacheConditionalHit(call, response);
    }

    @Override
    public void cacheHit(Call call, Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.cacheHit(call, response);
            }
        }
        super.cacheHit(call, response);
    }

    @Override
    public void cacheMiss(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.cacheMiss(call);
            }
        }
        super.cacheMiss(call);
    }

    /**
     * If a listener throws here or in any other override, the loop stops at that point, so
     * listeners later in the list and the base call are skipped for that event.
     */
    @Override
    public void callEnd(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.callEnd(call);
            }
        }
        super.callEnd(call);
    }

    /**
     * The same IOException instance reaches every listener; nothing here copies, wraps, catches or
     * logs it.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.callFailed(call, ioe);
            }
        }
        super.callFailed(call, ioe);
    }

    /**
     * This wrapper keeps no per-call state of its own. Any timing or bookkeeping lives in the
     * wrapped listeners, which must key it by the Call they receive.
     */
    @Override
    public void callStart(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.callStart(call);
            }
        }
        super.callStart(call);
    }

    @Override
    public void canceled(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.canceled(call);
            }
        }
        super.canceled(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectStart(call, inetSocketAddress, proxy);
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectionAcquired(call, connection);
            }
        }
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectionReleased(call, connection);
            }
        }
        super.connectionReleased(call, connection);
    }

    /**
     * The resolved address list goes to each listener as the same object OkHttp passed in; no copy
     * is made here, so one listener's view of it is every listener's view.
     */
    @Override
    public void dnsEnd(Call call, String s, List<InetAddress> list) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.dnsEnd(call, s, list);
            }
        }
        super.dnsEnd(call, s, list);
    }

    @Override
    public void dnsStart(Call call, String s) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.dnsStart(call, s);
            }
        }
        super.dnsStart(call, s);
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl httpUrl, List<Proxy> list) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.proxySelectEnd(call, httpUrl, list);
            }
        }
        super.proxySelectEnd(call, httpUrl, list);
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl httpUrl) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.proxySelectStart(call, httpUrl);
            }
        }
        super.proxySelectStart(call, httpUrl);
    }

    /**
     * byteCount is forwarded unchanged and no totals are kept here, so each listener sees only the
     * figure OkHttp reported for this body.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestBodyEnd(call, byteCount);
            }
        }
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestBodyStart(call);
            }
        }
        super.requestBodyStart(call);
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestFailed(call, ioe);
            }
        }
        super.requestFailed(call, ioe);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestHeadersEnd(call, request);
            }
        }
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestHeadersStart(call);
            }
        }
        super.requestHeadersStart(call);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseBodyEnd(call, byteCount);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseBodyStart(call);
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseFailed(call, ioe);
            }
        }
        super.responseFailed(call, ioe);
    }

    /**
     * The Response passed on is the one OkHttp supplied; listeners read the headers from it
     * directly, since the wrapper extracts nothing.
     */
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseHeadersEnd(call, response);
            }
        }
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseHeadersStart(call);
            }
        }
        super.responseHeadersStart(call);
    }

    @Override
    public void satisfactionFailure(Call call, Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.satisfactionFailure(call, response);
            }
        }
        super.satisfactionFailure(call, response);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.secureConnectEnd(call, handshake);
            }
        }
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.secureConnectStart(call);
            }
        }
        super.secureConnectStart(call);
    }

    /**
     * 用户{@link EventListener.Factory}生成的{@link EventListener}生成封装后的{@link EventListener}
     */
    public static class EventListenerWrapperFactory implements EventListener.Factory {

        /**
         * Factories consulted for every new Call, in list order. A null or empty list still yields
         * a wrapper, just one with no listeners.
         */
        private List<EventListener.Factory> eventListenerFactoryList;

        public EventListenerWrapperFactory(List<EventListener.Factory> eventListenerFactoryList) {
            this.eventListenerFactoryList = eventListenerFactoryList;
        }

        /**
         * Builds a new ArrayList per call, so listener lists are never shared between calls
         * through this factory. The listeners inside can still be shared if a factory returns the
         * same instance each time. Example: factories [F1, F2] give a wrapper over
         * [F1.create(call), F2.create(call)], and events then reach F1's listener first.
         */
        @Override
        public EventListener create(Call call) {
            List<EventListener> eventListenerList = new ArrayList<>();
            // Returns an empty wrapper instead of null, so OkHttp always receives a working
            // listener.
            if (eventListenerFactoryList == null || eventListenerFactoryList.isEmpty()) {
                return new EventListenerWrapper(eventListenerList);
            }
            for (EventListener.Factory eventListenerFactory : eventListenerFactoryList) {
                // Whatever a factory returns is added as is, so every factory must return a
                // non-null listener.
                EventListener eventListener = eventListenerFactory.create(call);
                eventListenerList.add(eventListener);
            }
            return new EventListenerWrapper(eventListenerList);
        }
    }
}
