/*
 * Process-wide singleton that binds to a remote AIDL service and routes RequestCommand objects to
 * it. dispatchRequest validates a command, compresses large params, and then either executes the
 * command on the live binder or queues it in pendingCommands and starts a bind on the shared
 * thread pool. AidlServiceConnection drains that queue once it connects. bindState moves to
 * CONNECTING in bindService, to CONNECTED in the connection callback, and back to DISCONNECTED
 * through clearAndResetState. For error reasons, clearAndResetState also fails each queued command
 * with a reason-specific code, and a main-thread timeout task limits how long a bind may stay
 * pending.
 */
package valtetra.opensdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dorbebex.valtetra.ipcbase.ipc.constants.IPCConstants;
import com.dorbebex.valtetra.ipcbase.ipc.model.CallResult;
import com.dorbebex.valtetra.ipcbase.ipc.model.RequestCommand;
import com.dorbebex.valtetra.ipcbase.ipc.threadpool.BaseThreadPoolExecutor;
import com.dorbebex.valtetra.ipcbase.utils.ValteTraBaseSdkUtil;
import com.dorbebex.valtetra.ipcserver.aidl.ISDKServiceInterface;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

/**
 * AIDL客户端管理器，负责绑定远程服务、管理连接状态和派发请求。
 */
public final class AidlClientManager {

    /**
     * 服务断开状态
     */
    static final int SERVICE_DISCONNECTED = 2;

    /**
     * 服务正在连接中
     */
    static final int SERVICE_CONNECTING = 3;

    /**
     * 服务已连接状态
     */
    static final int SERVICE_CONNECTED = 1;

    /**
     * 调用默认来源标记
     */
    private static final int DEFAULT_FROM = 0;

    /**
     * 服务不存在错误类型
     */
    private static final int SERVICE_NOTEXIST_FROM = 1;

    /**
     * 服务连接失败错误类型
     */
    private static final int SERVICE_CONNECT_ERROR_FROM = 2;

    /**
     * 绑定服务异常错误类型
     */
    private static final int BIND_SERVICE_EXCEPTION_FROM = 3;

    /**
     * 停止服务失败错误类型
     */
    private static final int STOP_SERVICE_ERROR_FROM = 4;

    /**
     * 连接超时错误类型
     */
    private static final int CONNECT_TIMEOUT_FROM = 5;

    /**
     * 空绑定返回错误类型
     */
    static final int NULL_BINDING_FROM = 6;

    /**
     * 日志标签
     */
    static final String TAG = "AIDLClientManager";
    /**
     * Shared instance used by RemoteCallTask; all binding state lives in the instance fields
     * below.
     */
    public static final AidlClientManager INSTANCE = new AidlClientManager();
    /**
     * 远程服务接口引用
     */
    public ISDKServiceInterface service = null;
    /**
     * 待处理的远程调用任务队列
     */
    public final CopyOnWriteArraySet<RequestCommand> pendingCommands = new CopyOnWriteArraySet<>();
    /**
     * 当前服务绑定状态标记
     */
    public int bindState = SERVICE_DISCONNECTED;
    /**
     * 主线程处理器
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in bindServiceOnIOThread and removed on connect, disconnect or reset. If it fires,
     * every queued command receives 1011 and the state resets.
     */
    public final Runnable timeoutTask = () -> clearAndResetState(CONNECT_TIMEOUT_FROM);
    /**
     * 线程池，用于在后台执行服务绑定
     */
    public final ExecutorService ioExecutor = BaseThreadPoolExecutor.getInstance();
    /**
     * A single connection object serves both bindService and unbindService, because unbinding must
     * pass the same ServiceConnection that was bound.
     */
    public final AidlServiceConnection connection;

    public AidlClientManager() {
        this.connection = new AidlServiceConnection(this);
    }

    /**
     * Maps the reason to an error code (1008 bind refused, 1009 bind exception, 1010 unbind
     * exception, 1011 timeout, 1013 null binding) and reports it to each pending command before
     * the queue is cleared. Reporting after the clear would leave those callers without an answer.
     */
    public final void clearAndResetState(int clearFrom) {
        switch (clearFrom) {
            case DEFAULT_FROM -> Log.i(TAG, "clearAndResetState,DEFAULT_TYPE");
            case SERVICE_NOTEXIST_FROM -> {
                callbackError(1006, null);
                Log.i(TAG, "clearAndResetState,SERVICE_NOTEXIST");
            }
            case SERVICE_CONNECT_ERROR_FROM -> {
                notifyAllError(1008);
                Log.i(TAG, "clearAndResetState,SERVICE_CONNECT_FAILED");
            }
            case BIND_SERVICE_EXCEPTION_FROM -> {
                notifyAllError(1009);
                Log.i(TAG, "clearAndResetState,BIND_SERVICE_EXCEPTION");
            }
            case STOP_SERVICE_ERROR_FROM -> {
                notifyAllError(1010);
                Log.i(TAG, "clearAndResetState,UNBIND_SERVICE_EXCEPTION");
            }
            case CONNECT_TIMEOUT_FROM -> {
                notifyAllError(1011);
                Log.i(TAG, "clearAndResetState,BIND_TIME_OUT");
            }
            case NULL_BINDING_FROM -> {
                notifyAllError(1013);
                Log.i(TAG, "clearAndResetState,BIND_TIME_OUT");
            }
            default -> Log.i(TAG, "clearAndResetState,default");
        }

        // Cancelling the timeout here keeps a stale timeout from resetting a later bind attempt.
        handler.removeCallbacks(timeoutTask);
        bindState = SERVICE_DISCONNECTED;
        service = null;
        pendingCommands.clear();
    }

    /**
     * 断开远程服务连接
     */
    public final void unbindService() {
        Context context = AppContextHolder.getInstance().context;
        Log.i(TAG, "unbindService");

        if (context == null) {
            Log.i(TAG, "context is null");
            return;
        }

        // Nothing is bound in this state, so the method skips context.unbindService and only
        // resets.
        if (bindState == SERVICE_DISCONNECTED) {
            clearAndResetState(DEFAULT_FROM);
            return;
        }
        try {
            //解除绑定的服务。
            context.unbindService(connection);
            clearAndResetState(DEFAULT_FROM);
        } catch (Exception e) {
            Log.e(TAG, "unbindService exception" + e);
            clearAndResetState(STOP_SERVICE_ERROR_FROM);
        }
    }

    /**
     * 错误通知,通知所有通知远程方法调用错误
     *
     * @param errorCode 错误码
     */
    public final void notifyAllError(int errorCode) {
        // Iteration runs over a snapshot of the CopyOnWriteArraySet, so commands added from
        // another thread during the callbacks do not break the loop.
        Log.i(TAG, "forEachCallError errorCode:" + errorCode + "  size: " + pendingCommands.size());
        for (RequestCommand command : pendingCommands) {
            callbackError(errorCode, command);
        }
    }

    /**
     * Builds a failed CallResult carrying code and the message "failed", and hands it to the
     * command with its cmdCode, or "" when that is null. Nothing is sent when the command has no
     * result callback.
     */
    public static void callbackError(int code, RequestCommand command) {
        Log.i(TAG, "callbackError errorCode :" + code);
        if (command.getRemoteResultCallback() == null) {
            Log.i(TAG, "callback is null");
        } else {
            String callCode = command.getCmdCode() != null ? command.getCmdCode() : "";
            CallResult result = new CallResult(code, null, "failed", false, null);
            command.onRemoteResult(callCode, result);
        }

    }

    /**
     * 远程调用
     * 这个方法会将远程调用请求分发到远程服务。
     * @param command 请求指令
     */
    public final void dispatchRequest(RequestCommand command) {
        // Without a context the command is dropped without any callback.
        Context sContext = AppContextHolder.getInstance().context;
        if (sContext == null) {
            Log.i(TAG, "context is null return!");
            return;
        }

        // 获取RPC的cmdCode，空则直接返回异常
        String callCode = command.getCmdCode();
        if (callCode.isEmpty()) {
            callbackError(1001, command);
            Log.i(TAG, "cmdCode is Empty return!");
            return;
        }

        String params = command.getParams();
        // The flag is true when params is null or empty; in that case a Bundle must carry the
        // payload, otherwise the request fails with 1005.
        boolean isHaveIpcParams = params == null || params.isEmpty();
        if (isHaveIpcParams && command.getBundle() == null) {
            callbackError(1005, command);
            Log.i(TAG, "params is Empty return!");
            return;
        }

        // 判断参数是否需要压缩
        boolean isNeedZip = dataSizeToKB(params) > 50;
        if (isNeedZip) {
            try {
                String zipString = ZipUtil.compress(params);
                command.setParams(zipString);
            } catch (Exception e) {
                Log.e(TAG, "ZipUtil.compress error" + e);
            }
            command.setZip(true);
        }

        // 参数大小达到1000则返回错误
        int length = command.getBundle() != null ? command.getBundle().toString().getBytes().length
                : dataSizeToKB(command.getParams());
        if (length >= 1000) {
            callbackError(1004, command);
            return;
        }

        Log.i(TAG, "callRemote bindState : " + bindState);
        switch (bindState) {
            case SERVICE_CONNECTED -> {
                if (service != null) {
                    // 校验远程服务是否运行
                    IBinder ibinder = service.asBinder();
                    // A binder that is missing or no longer alive means the remote process has
                    // gone. The stored service and state are dropped and the command is queued
                    // instead of executed.
                    if (ibinder == null || !ibinder.isBinderAlive()) {
                        // 远程服务进程可能被系统或其他手段强制杀死，导致进程退出
                        Log.i(TAG, "dealWithRequest, service is not run");
                        handler.removeCallbacks(timeoutTask);
                        service = null;
                        bindState = SERVICE_DISCONNECTED;
                        pendingCommands.add(command);
                    } else {
                        command.executeCommand(service);
                    }
                } else {
                    pendingCommands.add(command);
                    bindService();
                }
            }
            // A bind is already in progress, so queueing is enough; onServiceConnected sends the
            // command later.
            case SERVICE_CONNECTING -> pendingCommands.add(command);
            case SERVICE_DISCONNECTED -> {
                pendingCommands.add(command);
                bindService();
            }
            default -> Log.i(TAG, "dealWithRequest, default");
        }
    }

    /**
     * 绑定远程服务，实际绑定在线程池中执行
     */
    public final void bindService() {
        Log.i(TAG, "bindService");
        Context sContext = AppContextHolder.getInstance().context;
        if (sContext == null) {
            Log.i(TAG, "context is null return!");
            return;
        }
        // The state is set before the bind is submitted, so dispatches that arrive meanwhile queue
        // their commands rather than starting a second bind.
        bindState = SERVICE_CONNECTING;

        ioExecutor.execute(() -> bindServiceOnIOThread(sContext));
    }

    /**
     * 在IO线程中执行绑定远程服务操作。
     * @param context 上下文
     */
    public final void bindServiceOnIOThread(Context context) {
        Log.i(TAG, "bindService bindServiceOnIOThread");
        // 获取服务端包名
        String packageName = ValteTraBaseSdkUtil.getServicePackageName(context);
        String action = "com.dorbebex.valtetra.ipcserver.IPCServerService";

        Log.i(TAG, "bindService action = " + action + ", packageName = " + packageName);

        try {
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            // 启动AIDL服务端连接超时任务
            handler.postDelayed(timeoutTask, IPCConstants.SERVICE_BIND_TIME_OUT);
            intent.putExtra("sdkVersion", 1300300);
            intent.putExtra("appName", context.getApplicationInfo().packageName);
            boolean isConnected;
            // From Android Q the executor overload delivers connection callbacks on ioExecutor; on
            // earlier versions they arrive on the main thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isConnected = context
                        .bindService(intent, Context.BIND_AUTO_CREATE, ioExecutor, connection);
            } else {
                isConnected = context
                        .bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }

            Log.i(TAG, "bindService isConnected : " + isConnected);
            // 绑定失败，返回错误码
            if (!isConnected) {
                // A false return means the system will not bind, so all queued commands fail with
                // 1008.
                clearAndResetState(SERVICE_CONNECT_ERROR_FROM);
            }
        } catch (Exception e) {
            Log.e(TAG, "bindService exception" + e);
            clearAndResetState(BIND_SERVICE_EXCEPTION_FROM);
        }
    }

    /**
     * 将参数数据大小换算成KB
     *
     * @param params 参数字符串
     * @return 数据大小（KB）
     */
    public static int dataSizeToKB(String params) {
        if (params == null) {
            Log.i(TAG, "dataSizeToKB, params is null");
            return 0;
        }
        int dataSize = params.getBytes(StandardCharsets.UTF_16).length;
        Log.i(TAG, "dataSizeToKB, dataSize = " + dataSize);
        return dataSize / 1024;
    }
}
