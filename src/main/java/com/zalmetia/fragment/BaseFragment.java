/*
 * Base fragment that reports when the network comes back, calling onNetworkAvailable only while
 * the fragment is added and ConfigManager.isRunning is true for its activity. Subclasses opt in
 * with registerNetworkCallback, typically from initData, which runs at onViewCreated. Pausing or
 * hiding the fragment stops the callback, and resuming or showing it re-registers. On resume the
 * current network state is replayed, so a reconnect that happened while paused still triggers
 * onNetworkAvailable.
 */
package com.zalmetia.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.config.NetworkMonitor;
import com.zalmetia.listener.OnValueChangedListener;

public class BaseFragment extends Fragment {

    private NetworkMonitor networkMonitor;
    private final OnValueChangedListener<Boolean> onNetworkChangedListener = new OnValueChangedListener<Boolean>() {
        @Override
        public void onChanged(Boolean isAvailable) {
            // Only a change from unavailable to available fires the hook, and repeated true
            // reports are ignored.
            if (isNetworkAvailable != isAvailable) {
                isNetworkAvailable = isAvailable;
                if (isAvailable) {
                    if (BaseFragment.this.isAdded() && ConfigManager.isRunning(getActivity())) {
                        onNetworkAvailable();
                    }
                }
            }
        }
    };
    private boolean isNetworkAvailable = false;
    private boolean isNetworkCallbacking = false;
    private boolean isNetworkCallbackPaused = false;

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        networkMonitor = NetworkMonitor.getInstance();
        // The state is sampled at view creation, so a network that is already up does not fire
        // onNetworkAvailable until it drops and returns.
        isNetworkAvailable = networkMonitor.isNetworkAvailable();
        initData();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumeNetworkCallback();
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        pauseNetworkCallback();
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseNetworkCallback();
        } else {
            resumeNetworkCallback();
        }
    }

    protected void initData() {
    }

    protected void registerNetworkCallback() {
        // The isNetworkCallbacking flag stops the same listener from being registered twice.
        if (networkMonitor != null && !isNetworkCallbacking) {
            isNetworkCallbacking = true;
            networkMonitor.registerNetworkCallback(onNetworkChangedListener);
        }
    }

    protected void unregisterNetworkCallback() {
        // Clearing the paused flag keeps a later onResume or show from re-registering a callback
        // the subclass turned off.
        isNetworkCallbackPaused = false;
        stopNetworkCallback();
    }

    private void resumeNetworkCallback() {
        // Only a registration that pause actually stopped is restored, so fragments that never
        // registered stay unregistered.
        if (isNetworkCallbackPaused) {
            isNetworkCallbackPaused = false;
            registerNetworkCallback();
            if (networkMonitor != null) {
                onNetworkChangedListener.onChanged(networkMonitor.isNetworkAvailable());
            }
        }
    }

    private void pauseNetworkCallback() {
        if (isNetworkCallbacking) {
            isNetworkCallbackPaused = true;
            stopNetworkCallback();
        }
    }

    private void stopNetworkCallback() {
        isNetworkCallbacking = false;
        if (networkMonitor != null) {
            networkMonitor.unregisterNetworkCallback(onNetworkChangedListener);
        }
    }

    protected void onNetworkAvailable() {
    }

}
