/*
 * Singleton that tells callers when the OAID can be read and which strategy supplies it.
 * requestOaid, initialize, startInit and isOaidReady branch on
 * PlatformAdapterFactory.isHonorDevice: on Honor devices, readiness, initialization and callback
 * registration go to IdInfoManager; on other devices the OAID counts as ready at once. Strategy
 * type and OAID are read through the strategy that the factory's provider returns. On other
 * devices, initialize sets the ready flag, runs any queued callbacks once, then clears the list.
 */
package com.hihonor.adsdk.base.init.oaid;

import android.content.Context;

import com.hihonor.adsdk.base.init.IdInfoManager;
import com.hihonor.adsdk.base.init.InitCallback;
import com.hihonor.adsdk.base.platform.PlatformAdapterFactory;
import com.hihonor.adsdk.common.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * OaidController
 * - 管理 Oaid 获取流程
 * - 荣耀平台设备: 关注 IdInfoManager 初始化进度
 * - 其他设备 OAID 直接就绪
 */
public class OaidController {

    private static final String TAG = "OaidController";

    /**
     * Set to true only by initialize on non-Honor devices.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Copy-on-write list, so notifyCallbacks iterates a snapshot while other threads can still add
     * callbacks without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<InitCallback> callbacks = new CopyOnWriteArrayList<>();

    private OaidController() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily on the first getInstance call, and
     * thread-safely through class initialization.
     */
    private static final class Holder {
        private static final OaidController INSTANCE = new OaidController();
    }

    public static OaidController getInstance() {
        return Holder.INSTANCE;
    }

    public static int getStrategyType() {
        return getInstance().getStrategy().getType();
    }

    public static String getOaid() {
        return getInstance().getStrategy().getOaid();
    }

    /**
     * 请求 OAID
     * - 已就绪时直接回调
     * - 荣耀平台设备委托 IdInfoManager 注册回调
     * - 其他设备放入回调列表
     */
    public static void requestOaid(InitCallback callback) {
        // A ready caller is answered synchronously on the calling thread, before requestOaid
        // returns.
        if (isOaidReady()) {
            callback.onResult();
            return;
        }

        if (PlatformAdapterFactory.isHonorDevice()) {
            // On Honor devices IdInfoManager holds the callback, and it is never put in this
            // controller's list.
            IdInfoManager.getInstance().registerCallback(callback);
            return;
        }

        // Queued until initialize runs notifyCallbacks.
        getInstance().callbacks.add(callback);
    }

    /**
     * 触发初始化
     * - 荣耀平台设备委托 IdInfoManager 初始化
     * - 其他设备直接标记 OAID 就绪
     */
    public static void initialize(Context context) {
        final OaidController controller = getInstance();

        if (PlatformAdapterFactory.isHonorDevice()) {
            IdInfoManager.getInstance().init(context);
        } else {
            Logger.info(TAG, "open device, OAID ready synchronously");
            // Non-Honor devices need no async work, so queued callbacks run on the thread that
            // calls initialize.
            controller.ready.set(true);
            controller.notifyCallbacks();
        }
    }

    /**
     * 开始初始化流程
     * - 荣耀平台设备启动 IdInfoManager 初始化
     * - 其他设备无需处理
     */
    public static void startInit() {
        if (PlatformAdapterFactory.isHonorDevice()) {
            IdInfoManager.getInstance().startInit();
        }
    }

    /**
     * OAID 是否已就绪
     * - 荣耀平台设备根据 IdInfoManager 状态判断
     * - 其他设备直接返回 true
     */
    public static boolean isOaidReady() {
        if (PlatformAdapterFactory.isHonorDevice()) {
            return IdInfoManager.getInstance().isOaidReady();
        }
        return true;
    }

    /**
     * 当前策略类型是否为 1
     */
    public static boolean isOpenDeviceStrategy() {
        // With OpenOaidStrategy, whose type is 0, this is false; with HonorOaidStrategy the result
        // follows IdInfoManager's strategy type.
        return getStrategyType() == 1;
    }

    private OaidStrategy getStrategy() {
        // Resolved on every call rather than cached, so it follows whatever provider the factory
        // returns at that moment.
        return PlatformAdapterFactory.getInstance().getStrategyProvider().getInitProvider();
    }

    private void notifyCallbacks() {
        for (InitCallback callback : callbacks) {
            // Each callback is wrapped separately, so one that throws does not stop the rest; only
            // Exception is caught, so Errors still propagate.
            try {
                callback.onResult();
            } catch (Exception e) {
                Logger.error(TAG, "callback error: " + e.getMessage());
            }
        }
        // Cleared after the loop, so a later initialize does not call the same callbacks again.
        callbacks.clear();
    }
}
