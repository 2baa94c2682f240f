/*
 * Lazily created singleton holding the Context that AidlClientManager reads before binding or
 * dispatching; double-checked locking on the volatile instance creates it only once. Nothing in
 * this file assigns context, so until it is set those operations return early.
 */
package valtetra.opensdk;

import android.content.Context;

public final class AppContextHolder {
    public Context context;
    public static volatile AppContextHolder instance;
    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

}
