/*
 * Process-wide singleton that records request URLs, as full strings, in a set.
 * ScheduledKeepAliveTask adds a URL when it starts and removes it when its keep-alive time ends,
 * so at most one task per URL string is active.
 */
package com.hihonor.hm.networkkit.connect;

import java.util.HashSet;

import okhttp3.Request;

/**
 * 连接复用管理器
 */
public class ConnectReuseManager {

    private static final ConnectReuseManager INSTANCE  = new ConnectReuseManager();

    public static ConnectReuseManager getInstance() {
        return INSTANCE;
    }

    private final HashSet<String> requests = new HashSet<>();

    private ConnectReuseManager() {}

    /**
     * 记录连接，已存在时返回false
     * @param request 请求
     */
    public boolean addConnect(Request request) {
        // HashSet.add returns false when the same URL string is already present; start() uses that
        // to skip a second task.
        return requests.add(request.url().toString());
    }

    /**
     * 移除连接记录
     * @param request 请求
     */
    public void removeConnect(Request request) {
        requests.remove(request.url().toString());
    }
}
