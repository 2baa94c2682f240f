/*
 * Receives the system's binding callbacks for AidlClientManager and writes its service, bindState
 * and pendingCommands fields directly. A successful connection cancels the bind timeout, stores
 * the interface, and executes and removes each queued command. A disconnect starts a rebind at
 * once and keeps the queue. A dead binding only resets the state. A null binding fails the queue
 * and then unbinds.
 */
package valtetra.opensdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dorbebex.valtetra.ipcserver.aidl.ISDKServiceInterface;

public final class AidlServiceConnection implements ServiceConnection {
    public final AidlClientManager manager;

    public AidlServiceConnection(AidlClientManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        ServiceConnection.super.onBindingDied(componentName);
        Log.e(AidlClientManager.TAG, "serviceConnection,onBindingDied");
        // 解绑被远程对象死亡
        AidlClientManager manger1 = this.manager;
        manger1.handler.removeCallbacks(manger1.timeoutTask);
        this.manager.service = null;
        this.manager.bindState = AidlClientManager.SERVICE_DISCONNECTED;
    }

    @Override
    public final void onNullBinding(ComponentName componentName) {
        ServiceConnection.super.onNullBinding(componentName);
        Log.e(AidlClientManager.TAG, "serviceConnection,onNullBinding");
        // The reset reports 1013 to the queue and sets bindState to DISCONNECTED. unbindService
        // then sees that state and only resets again, without calling context.unbindService.
        this.manager.clearAndResetState(AidlClientManager.NULL_BINDING_FROM);
        this.manager.unbindService();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder iBinder) {
        boolean isMain = Looper.getMainLooper() == Looper.myLooper();
        Log.i(AidlClientManager.TAG, "serviceConnection,onServiceConnected isMain:" + isMain);
        AidlClientManager manger2 = this.manager;
        manger2.handler.removeCallbacks(manger2.timeoutTask);
        this.manager.service = ISDKServiceInterface.Stub.asInterface(iBinder);
        this.manager.bindState = AidlClientManager.SERVICE_CONNECTED;
        // Each queued command is executed on the new service and then removed, because the
        // predicate returns true after sending it.
        this.manager.pendingCommands.removeIf(command -> {
            command.executeCommand(this.manager.service);
            return true;
        });
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.i(AidlClientManager.TAG, "serviceConnection,onServiceDisconnected");
        AidlClientManager manger = this.manager;
        manger.handler.removeCallbacks(manger.timeoutTask);
        this.manager.service = null;
        this.manager.bindState = AidlClientManager.SERVICE_DISCONNECTED;
        // The queue is not cleared here, so commands waiting at the time of the disconnect are
        // sent once the rebind connects.
        this.manager.bindService();
    }
}
