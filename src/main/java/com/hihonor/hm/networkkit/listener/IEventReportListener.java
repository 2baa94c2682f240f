package com.hihonor.hm.networkkit.listener;

import com.hihonor.hm.networkkit.info.EvenListerInfo;

/**
 * 事件监听回调
 */
@Deprecated
public interface IEventReportListener {

    /**
     * 请求成功后回调
     *
     * @param listenerInfo  {@link EvenListerInfo}
     */
    void onSuccessInfo(EvenListerInfo listenerInfo);

    /**
     * 请求失败后回调
     *
     * @param listenerInfo  {@link EvenListerInfo}
     */
    void onFailInfo(EvenListerInfo listenerInfo);
}
