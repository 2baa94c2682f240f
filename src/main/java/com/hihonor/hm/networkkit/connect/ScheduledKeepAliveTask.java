/*
 * Keeps a connection warm by sending one fixed request again and again on a shared single-thread
 * scheduler, at the interval from the client's KeepAliveConfig. A second job cancels the repeats
 * after the whole keep-alive time. ConnectReuseManager prevents duplicates: start does nothing
 * when the URL is already registered, and the ending job unregisters it. A shutdown hook stops the
 * scheduler when the JVM exits.
 */
package com.hihonor.hm.networkkit.connect;

import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RealConnectionPool;

/**
 * 定时保活任务
 */
public class ScheduledKeepAliveTask {
    public static final String TAG = "ScheduledKeepAliveTask";
    /**
     * One thread shared by every instance, so a slow heartbeat delays the others. Once shut down
     * by a hook, start schedules nothing.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1);

    private static final String HEARTBEAT_MESSAGE = "HEARTBEAT_MESSAGE";

    private final Request request;

    private Socket socket;

    private final DefaultNetworkKitClient defaultNetworkKitClient;

    public ScheduledKeepAliveTask(DefaultNetworkKitClient defaultNetworkKitClient, Request request) {
        this.defaultNetworkKitClient = defaultNetworkKitClient;
        this.request = request;
    }

    private void closeSocket() {
        try {
            // Closes only when a socket is set and has SO_KEEPALIVE on. Failures are logged, not
            // thrown.
            if (this.socket != null && this.socket.getKeepAlive()) {
                this.socket.close();
            }
        } catch (Exception e) {
            NKLogger.e(TAG, "keep alive execute failed" + e);
        }
    }

    private Socket getSocketFromConnectPool(Request request) {
        Socket socket = null;
        try {
            // Reads the private "connections" queue of OkHttp's RealConnectionPool by reflection.
            // If that field is missing, the error is logged and null is returned.
            Field connectionsField = RealConnectionPool.class.getDeclaredField("connections");
            connectionsField.setAccessible(true);
            Queue<RealConnection> connections = (Queue<RealConnection>) connectionsField.get(defaultNetworkKitClient.getHttpClient().connectionPool().getDelegate$okhttp());
            if (connections != null && !connections.isEmpty()) {
                for (RealConnection connection : connections) {
                    Address address = connection.route().address();
                    HttpUrl httpUrl = address.url();
                    // Matches the first pooled connection whose address URL string appears inside
                    // the request URL string, and returns that connection's socket.
                    if (request.url().toString().contains(httpUrl.toString())) {
                        NKLogger.d(TAG, "keep Alive connect：" + request.toString());
                        return connection.socket();
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            NKLogger.e("setKeepAliveStrategy", e.toString());
        }
        return socket;
    }

    private final Runnable printTask = new Runnable() {
        @Override
        public void run() {
            NKLogger.i(TAG, "保活任务执行中...");
            try {
                // Sends the request on the scheduler thread and closes the response at once. Only
                // IOException is caught; any other exception would end all later runs of this
                // scheduled task.
                Call call = defaultNetworkKitClient.getHttpClient().newCall(request);
                call.execute().close();
            } catch (IOException e) {
                NKLogger.e("保活任务执行失败：", e.toString());
            }
        }
    };

    public void start() {
        // false means a task for this URL is already running, so this call schedules nothing.
        boolean isAdd = ConnectReuseManager.getInstance().addConnect(request);
        if (!isAdd) {
            return;
        }
        if (SCHEDULER != null && !SCHEDULER.isShutdown()) {
            // The first run comes one interval after start, and each later delay counts from the
            // end of the previous run. Example: interval 50 gives runs near 50 s, 100 s and so on.
            final ScheduledFuture<?> future = SCHEDULER.scheduleWithFixedDelay(printTask, defaultNetworkKitClient.getKeepAliveConfig().getIntervalRequestTime(), defaultNetworkKitClient.getKeepAliveConfig().getIntervalRequestTime(), TimeUnit.SECONDS);
            // 保活结束: this task stops once the whole keep-alive time has passed, and its URL is
            // forgotten so a later start can keep it alive again.
            if (defaultNetworkKitClient.getKeepAliveConfig().getKeepAliveAllTime() > 0) {
                SCHEDULER.schedule(() -> {
                    // cancel(false) lets a run in progress finish. Example: total 600 with
                    // interval 50 allows about 11 runs.
                    future.cancel(false);
                    closeSocket();
                    ConnectReuseManager.getInstance().removeConnect(request);
                }, defaultNetworkKitClient.getKeepAliveConfig().getKeepAliveAllTime(), TimeUnit.SECONDS);
            }
            // This cleanup runs only at JVM shutdown: it stops the scheduler, and each start
            // registers another hook.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    SCHEDULER.shutdown();
                    // Waits up to one second for a running heartbeat before forcing the stop.
                    if (!SCHEDULER.awaitTermination(1, TimeUnit.SECONDS)) {
                        SCHEDULER.shutdownNow();
                    }
                    // 关闭socket
                    closeSocket();
                } catch (InterruptedException e) {
                    // An interrupted wait forces the stop at once and still closes the socket.
                    SCHEDULER.shutdownNow();
                    closeSocket();
                }
            }));
        }
    }

}
