package com.hihonor.hm.networkkit.strategy;

import okhttp3.EventListener;

/**
 * OkHttp事件监听接口
 */
public interface IEventListenerFactoryProvider extends IStrategy {

    /**
     * OkHttp EventListener 工厂方法
     *
     * @return OkHttp EventListener 工厂
     */
    EventListener.Factory getEventListenerFactory();
}
