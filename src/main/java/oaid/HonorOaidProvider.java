/*
 * Fetches an OAID from the service in HONOR_PACKAGE, either blocking the caller or on a daemon
 * thread that reports to a listener. getOaidSync first checks that the package and its service
 * resolve, then tries the Settings.Global values, and binds the service only on a miss.
 * bindForOaid sends two binder requests, each carrying its own OaidCallback. Both callbacks write
 * into one shared OaidResult and count down one latch with a count of two, which the binding
 * thread waits on for up to MAX_BIND_WAIT_MS. A limited-tracking flag returned by the bind path
 * yields null instead of the ID.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HonorOaidProvider {

    private static final String TAG = "OAID_HONOR";
    private static final String HONOR_PACKAGE = "com.hihonor.id";
    private static final String HONOR_ACTION = "com.hihonor.id.HnOaIdService";
    private static final String HONOR_DESC = "com.hihonor.cloudservice.oaid.IOAIDService";
    private static final String HONOR_CALLBACK_DESC = "com.hihonor.cloudservice.oaid.IOAIDCallBack";
    private static final String OAID_KEY = "oaid";
    private static final String OAID_LIMIT_KEY = "oaid_limit_state";

    private static final int TRANSACT_OAID = 2;
    private static final int TRANSACT_LIMIT = 3;

    private static final long MAX_BIND_WAIT_MS = 2000;

    /**
     * Application context, or null when the constructor got null; getOaidSync returns null early
     * in that case before any other method touches it.
     */
    public final Context appContext;

    public HonorOaidProvider(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The finally block means a non-null listener is called once per call even when the lookup
     * throws, then with a null ID and a false success flag; a throwing listener is only logged.
     */
    public void getOaidAsync(final OaidManager.OaidListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = null;
                try {
                    oaid = getOaidSync();
                } catch (Throwable t) {
                    LogUtil.error(TAG, "getHonorOaidSync uncaught", t);
                } finally {
                    if (listener != null) {
                        try {
                            listener.onOaidUpdate(oaid, !TextUtils.isEmpty(oaid));
                        } catch (Throwable t) {
                            LogUtil.error(TAG, "listener.onOaidUpdate uncaught", t);
                        }
                    }
                }
            }
        }, "HonorOaidGetter");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Blocks for up to MAX_BIND_WAIT_MS when the bind path runs, and reports every failure or
     * unsupported device as null rather than an exception.
     */
    public String getOaidSync() {
        long start = System.currentTimeMillis();
        LogUtil.info(TAG, "start getHonorOaidSync");
        if (appContext == null) {
            LogUtil.warn(TAG, "context is null");
            return null;
        }
        try {
            // Checked first, so devices without the package or service skip both the Settings read
            // and the bind.
            if (!isHonorServiceAvailable()) {
                LogUtil.info(TAG, "device not supported: com.hihonor.id package or HnOaIdService not found");
                return null;
            }
            LogUtil.info(TAG, "device supported (com.hihonor.id installed)");

            String fromSettings = readSettingsOaid();
            if (fromSettings != null) {
                LogUtil.info(TAG, "path1 Settings.Global hit, oaid=" + fromSettings + ", cost=" + (System.currentTimeMillis() - start) + "ms");
                return fromSettings;
            }
            LogUtil.info(TAG, "path1 Settings.Global miss, fallback to bindService");

            // Reached both when the Settings values are missing and when they say tracking is
            // limited, since readSettingsOaid returns null in either case.
            String fromBind = bindForOaid();
            LogUtil.info(TAG, "path2 bindService result oaid=" + fromBind + ", cost=" + (System.currentTimeMillis() - start) + "ms");
            return fromBind;
        } catch (Throwable t) {
            LogUtil.error(TAG, "getHonorOaidSync unexpected exception", t);
            return null;
        }
    }

    /**
     * A NameNotFoundException from getPackageInfo means the package is absent; the action query
     * with setPackage then confirms that same package exports the service, and any other exception
     * also counts as unsupported.
     */
    public final boolean isHonorServiceAvailable() {
        try {
            PackageManager pm = appContext.getPackageManager();
            // 1. 包存在
            pm.getPackageInfo(HONOR_PACKAGE, 0);
            // 2. 服务存在
            Intent it = new Intent(HONOR_ACTION);
            it.setPackage(HONOR_PACKAGE);
            List<ResolveInfo> services = pm.queryIntentServices(it, 0);
            return !services.isEmpty();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            LogUtil.error(TAG, "isSupported exception", e);
            return false;
        }
    }

    public final String readSettingsOaid() {
        try {
            String limitState = Settings.Global.getString(appContext.getContentResolver(), OAID_LIMIT_KEY);
            String oaid = Settings.Global.getString(appContext.getContentResolver(), OAID_KEY);
            // A missing limit flag counts as a miss even if an ID is present, so the bind path
            // still gets a try.
            if (TextUtils.isEmpty(limitState) || TextUtils.isEmpty(oaid)) {
                LogUtil.info(TAG, "Settings.Global empty: oaid=" + oaid + ", limit=" + limitState);
                return null;
            }
            // Boolean.parseBoolean is true only for the text "true" in any case, so a value such
            // as "1" is read as not limited and the ID is returned.
            boolean isLimit = Boolean.parseBoolean(limitState);
            LogUtil.info(TAG, "Settings.Global read: oaid=" + oaid + ", isLimit=" + isLimit);
            if (!isLimit) {
                return oaid;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Settings.Global read exception", e);
        }
        return null;
    }

    public final String bindForOaid() {
        final OaidResult result = new OaidResult();
        // One count per request: each OaidCallback counts down once when its answer arrives, so
        // await returns once both are in. The error and disconnect paths count down twice so the
        // waiter is released at once.
        final CountDownLatch latch = new CountDownLatch(2);

        final ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.info(TAG, "onServiceConnected " + name);
                try {
                    // Both requests go over the same binder; their answers arrive on binder
                    // threads and land in the shared result.
                    transactOaid(service, TRANSACT_OAID, new OaidCallback(result, latch, true));
                    transactOaid(service, TRANSACT_LIMIT, new OaidCallback(result, latch, false));
                } catch (Throwable t) {
                    LogUtil.error(TAG, "AIDL request exception", t);
                    latch.countDown();
                    latch.countDown();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.info(TAG, "onServiceDisconnected " + name);
                latch.countDown();
                latch.countDown();
            }
        };

        boolean bound = false;
        try {
            Intent it = new Intent(HONOR_ACTION);
            it.setPackage(HONOR_PACKAGE);
            try {
                bound = appContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
            } catch (Throwable t) {
                LogUtil.error(TAG, "bindService throw", t);
                return null;
            }
            LogUtil.info(TAG, "bindService return=" + bound);
            // bindService returning false means no connection was registered, so there is nothing
            // to unbind and no callback will release the latch.
            if (!bound) return null;
            // A false return means the wait timed out; whatever fields the callbacks had set by
            // then are still used below.
            boolean finished = latch.await(MAX_BIND_WAIT_MS, TimeUnit.MILLISECONDS);
            LogUtil.info(TAG, "latch await finished=" + finished + ", oaid=" + result.oaid + ", isLimit=" + result.isLimit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            LogUtil.error(TAG, "latch await interrupted", e);
        } catch (Throwable t) {
            LogUtil.error(TAG, "bindService/await exception", t);
        } finally {
            // Unbinds only when bindService returned true, since unbinding a connection that was
            // never registered throws.
            if (bound) {
                try {
                    appContext.unbindService(conn);
                } catch (Throwable ignored) {
                }
            }
        }
        // The limit flag wins over any ID: with oaid "x" and isLimit true the method returns null,
        // and an empty ID also becomes null.
        if (result.isLimit) {
            LogUtil.info(TAG, "user limited ad tracking");
            return null;
        }
        return !TextUtils.isEmpty(result.oaid) ? result.oaid : null;
    }

    /**
     * Writes the HONOR_DESC interface token, then the callback binder, and makes a blocking call
     * with flags 0. readException rethrows any exception the service wrote into the reply, and
     * both parcels are recycled whether or not the call fails.
     */
    public final void transactOaid(IBinder service, int which, IBinder callback) throws RemoteException {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(HONOR_DESC);
            _data.writeStrongBinder(callback);
            service.transact(which, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Fields are volatile so that writes from binder threads are visible to the waiting thread
     * even when await times out and no latch ordering applies; they default to null and false.
     */
    public static class OaidResult {
        public volatile String oaid;
        public volatile boolean isLimit;
    }

    // ---------------- Binder 实现 ----------------

    public static class OaidCallback extends Binder {
        public final OaidResult result;
        public final CountDownLatch latch;
        /**
         * Selects which bundle key onCallBackWithResult reads and which OaidResult field it sets.
         */
        public final boolean isOaidRequest;

        public OaidCallback(OaidResult result,
                            CountDownLatch latch, boolean isOaidRequest) {
            this.result = result;
            this.latch = latch;
            this.isOaidRequest = isOaidRequest;
            // Registers the descriptor so that a queryLocalInterface with HONOR_CALLBACK_DESC in
            // this process returns this object.
            this.attachInterface(new IInterface() {
                @Override
                public IBinder asBinder() {
                    return OaidCallback.this;
                }
            }, HONOR_CALLBACK_DESC);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                                  android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            try {
                // Answers the descriptor query with the callback descriptor.
                if (code == INTERFACE_TRANSACTION) {
                    if (reply != null) reply.writeString(HONOR_CALLBACK_DESC);
                    return true;
                }
                // Code 1 is acknowledged without reading arguments or counting down the latch, so
                // it does not count as an answer.
                if (code == 1) {
                    data.enforceInterface(HONOR_CALLBACK_DESC);
                    if (reply != null) reply.writeNoException();
                    return true;
                }
                if (code == 2 /* onCallBackWithResult */) {
                    data.enforceInterface(HONOR_CALLBACK_DESC);
                    int retCode = data.readInt();
                    Bundle bundle = null;
                    // The bundle is preceded by a presence int, 0 meaning null, so the reader must
                    // consume that int before the bundle itself.
                    if (data.readInt() != 0) {   // Bundle 非空标志
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    // Success is written to the reply before the result is handled, so the
                    // caller's readException sees no error.
                    if (reply != null) reply.writeNoException();
                    onCallBackWithResult(retCode, bundle);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable t) {
                LogUtil.error(TAG, "OaidCallback onTransact exception", t);
                latch.countDown();
                return true;
            }
        }

        /**
         * Stores a value only for retCode 0 with a non-null bundle; otherwise the field keeps its
         * default. The finally block counts down once either way.
         */
        public final void onCallBackWithResult(int retCode, Bundle bundle) {
            try {
                if (retCode == 0 && bundle != null) {
                    if (isOaidRequest) {
                        String oaid = bundle.getString("oa_id_flag");
                        result.oaid = oaid;
                        LogUtil.info(TAG, "callback[OAID] success: " + oaid);
                    } else {
                        boolean isLimit = bundle.getBoolean("oa_id_limit_state");
                        result.isLimit = isLimit;
                        LogUtil.info(TAG, "callback[Limit] success: " + isLimit);
                    }
                } else {
                    LogUtil.info(TAG, "callback[" + (isOaidRequest ? "OAID" : "Limit")
                            + "] failed retCode=" + retCode);
                }
            } finally {
                latch.countDown();
            }
        }
    }
}
