/*
 * Sends a game reservation for a package name through the shared network service, using one lazily
 * created instance. The call runs asynchronously, and the caller's Retrofit callback receives the
 * result directly.
 */
package com.hihonor.adsdk.base.repository;

import com.hihonor.adsdk.base.net.NetworkClient;
import com.hihonor.adsdk.base.net.resp.GameReserveResult;

import retrofit2.Callback;

public class GameReserveRepository {

    private static final class GameReserveHolder {
        private static final GameReserveRepository INSTANCE = new GameReserveRepository();
    }

    public static GameReserveRepository getInstance() {
        return GameReserveHolder.INSTANCE;
    }

    private GameReserveRepository() {
    }

    public void reserveGame(String packageName, Callback<GameReserveResult> callback) {
        NetworkClient.getInstance().getService().reserve(packageName).enqueue(callback);
    }
}
