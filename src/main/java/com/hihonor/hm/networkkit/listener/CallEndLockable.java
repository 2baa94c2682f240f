package com.hihonor.hm.networkkit.listener;

import okhttp3.Call;

/**
 * 请求事件监听执行完成 锁接口
 */
public interface CallEndLockable {

    /**
     * 锁定callEnd执行
     *
     * @param call {@link Call}
     */
    void setCallEndLock(Call call);

    /**
     * 解锁callEnd执行
     *
     * @param call  {@link Call}
     */
    void setCallEndUnlock(Call call);

}
