/*
 * Concrete RemoteCallResultService whose callResult discards each decoded result it receives.
 */
package com.dorbebex.valtetra.ipcbase.ipc.base;

import com.dorbebex.valtetra.ipcbase.ipc.model.CallResult;

/**
 * 调服务智能场景接口统一回调适配类。
 */
public class LoadRemoteCommonResourceCallBack extends RemoteCallResultService {
    @Override
    public void callResult(String method, CallResult response) {
    }
}
