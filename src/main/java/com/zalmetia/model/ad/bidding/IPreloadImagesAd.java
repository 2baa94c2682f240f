/*
 * Declares image preloading and clearing, guarded by one flag that every implementer shares.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public interface IPreloadImagesAd {

    AtomicBoolean isUnPreload = new AtomicBoolean(true);

    void preloadImages(Activity activity);

    void clearPreloadedImages();

}
