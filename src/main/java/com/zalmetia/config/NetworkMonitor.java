/*
 * Tracks whether any network is available through a lazily created process-wide singleton, and
 * passes availability changes to registered listeners on the UI thread. The connectivity callback
 * keeps a set of the networks currently reported and one boolean flag. Only changes of that flag
 * notify listeners: false to true on the first onAvailable, and true to false when the set
 * empties. Registering a listener also starts monitoring, which fetches the ConnectivityManager
 * once and seeds the flag from ConfigManager.isNetWork(). While not monitoring, isNetworkAvailable
 * asks ConfigManager directly.
 */
package com.zalmetia.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.zalmetia.MainApplication;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.task.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class NetworkMonitor {

    private static NetworkMonitor networkMonitor;
    private static final Object sLock = new Object();

    private ConnectivityManager connectivityManager;
    private final AtomicBoolean isAvailable = new AtomicBoolean();
    // Holds every network reported available and not yet lost, so losing one of several networks
    // keeps the flag true.
    private final Set<Network> availableNetworks = Collections.synchronizedSet(new HashSet<Network>());
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            availableNetworks.add(network);
            // getAndSet lets only the false-to-true change notify; a further network that appears
            // while the flag is already true is just added to the set.
            if (!isAvailable.getAndSet(true)) {
                onNetworkChanged();
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            availableNetworks.remove(network);
            // Likewise, only losing the last available network notifies; later onLost calls
            // while already false are ignored.
            if (availableNetworks.isEmpty() && isAvailable.getAndSet(false)) {
                onNetworkChanged();
            }
        }
    };

    private final List<OnValueChangedListener<Boolean>> onNetworkChangedListeners = new ArrayList<>();

    private NetworkMonitor() {
        this.isAvailable.set(ConfigManager.isNetWork());
    }

    public static NetworkMonitor getInstance() {
        synchronized (sLock) {
            if (networkMonitor == null) {
                networkMonitor = new NetworkMonitor();
            }
        }
        return networkMonitor;
    }

    private void onNetworkChanged() {
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the posted runnable runs, so listeners get its value at
                // that moment, not necessarily the value at the change.
                boolean isAvailable = NetworkMonitor.this.isAvailable.get();
                for (OnValueChangedListener<Boolean> listener : onNetworkChangedListeners) {
                    listener.onChanged(isAvailable);
                }
            }
        });
    }

    public void registerNetworkCallback(OnValueChangedListener<Boolean> callback) {
        onNetworkChangedListeners.add(callback);
        startMonitoring();
    }

    public void unregisterNetworkCallback(OnValueChangedListener<Boolean> callback) {
        onNetworkChangedListeners.remove(callback);
    }

    @SuppressLint("MissingPermission")
    public void startMonitoring() {
        try {
            // A non-null connectivityManager marks that the callback is registered, so calling
            // this again, as each registerNetworkCallback does, does not register a second time.
            // Any exception is swallowed.
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) MainApplication.getService(Context.CONNECTIVITY_SERVICE);
                isAvailable.set(ConfigManager.isNetWork());
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }
        } catch (Throwable ignored) {
        }
    }

    public void stopMonitoring() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // The set starts empty on the next startMonitoring, which also reseeds the flag.
            availableNetworks.clear();
            connectivityManager = null;
        }
    }

    public boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return ConfigManager.isNetWork();
        } else {
            return isAvailable.get();
        }
    }
}
