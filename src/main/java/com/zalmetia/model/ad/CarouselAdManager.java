/*
 * Adds timed ad rotation on top of AdManager. After each load finishes, one Runnable is posted to
 * a Handler to call onCarouselAd after a delay. The delay depends on whether any ad has succeeded,
 * whether the last load succeeded or failed, and whether the current ad was clicked. The flags
 * isForeground, isResumed, isVisible, canCarousel and isLoading gate both scheduling
 * (canCarousel()) and loading (canLoadAd). All times are SystemClock.elapsedRealtime values, with
 * 0 meaning never. Once an ad has been shown, a newly loaded bidding manager waits as
 * tempAdBiddingManager until addAd adopts it.
 */
package com.zalmetia.model.ad;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.model.ad.api.AdBiddingApi;
import com.zalmetia.model.ad.bidding.AdBidding;
import com.zalmetia.model.ad.bidding.AdBiddingManager;

import java.lang.ref.WeakReference;

/**
 * 轮播广告管理器
 */
public abstract class CarouselAdManager extends AdManager {

    /**
     * Held weakly so this manager and its pending Runnable do not keep the activity reachable.
     */
    protected WeakReference<FragmentActivity> activity;
    /**
     * A bidding manager loaded while an earlier ad is still shown. It is destroyed if replaced or
     * cleared before addAd adopts it.
     */
    protected AdBiddingManager tempAdBiddingManager;

    /**
     * Set to false only by destroy. Asynchronous callbacks check it before touching state or
     * views.
     */
    protected boolean isForeground = true;
    /**
     * True from loadAd until loadFinished. It blocks both new loads and carousel scheduling.
     */
    protected boolean isLoading = false;
    /**
     * Set on the first successful exposure. No code here resets it.
     */
    protected boolean isSuccessed = false;
    protected boolean isResumed = true;
    protected boolean isVisible = true;
    /**
     * True between addAd and loadFinished. It tells clearViewBeforeFinish that the failing ad was
     * added by the current load.
     */
    protected boolean isAddedBeforeFinish = false;
    /**
     * Cleared by close, which stops all later scheduling and carousel loads.
     */
    protected boolean canCarousel = true;

    private long loadSuccessTime;
    private long loadFailTime;
    /**
     * Reset to 0 whenever a new ad is added, so click-based intervals apply only to the ad that
     * was actually clicked.
     */
    private long clickTime;
    private final Runnable carouselRunnable = new Runnable() {
        @Override
        public void run() {
            onCarouselAd();
        }
    };
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the Runnable runs on
     * that thread.
     */
    private final Handler carouselHandler = new Handler();

    public CarouselAdManager(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected void resume() {
        // isResumed is set before startCarousel so that canCarousel() lets the reschedule happen.
        isResumed = true;
        super.resume();
        startCarousel();
    }

    @Override
    protected void pause() {
        isResumed = false;
        super.pause();
        stopCarousel();
    }

    protected abstract void onCarouselAd();

    protected abstract long getShowCarouselInterval();

    protected abstract long getClickCarouselInterval();

    protected abstract void clearView();

    protected boolean canCarousel() {
        return isForeground && canCarousel && isResumed && isVisible && !isLoading && !operatorInfo.isShieldAd();
    }

    protected void startCarousel() {
        // AdCarouselDelayTime is the minimum delay for a restart.
        startCarousel(operatorInfo.getAdBiddingApi().AdCarouselDelayTime);
    }

    /**
     * The delay is the largest of the remaining waits and the given minimum. Example: showInterval
     * 30000, last success at 100000, now 110000, delay 1000 gives max(20000, 1000) = 20000 ms. A
     * clicked ad also waits AdClickCarouselDelayTime after the click. Before any success, nothing
     * is posted until a failure has been recorded.
     */
    protected void startCarousel(long delay) {
        if (canCarousel()) {
            stopCarousel();
            if (isSuccessed) {
                if (clickTime > 0) {
                    long clickCarouselInterval = getClickCarouselInterval();
                    if (clickCarouselInterval > 0) {
                        AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
                        if (loadSuccessTime > loadFailTime) {
                            // This waits for both the click interval since the last success and
                            // the click delay since the click. Negative remainders are covered by
                            // delay.
                            carouselHandler.postDelayed(carouselRunnable, Math.max(Math.max(clickCarouselInterval + loadSuccessTime - SystemClock.elapsedRealtime(), adBiddingApi.AdClickCarouselDelayTime + clickTime - SystemClock.elapsedRealtime()), delay));
                        } else if (adBiddingApi.AdErrorCarouselInterval > 0) {
                            carouselHandler.postDelayed(carouselRunnable, Math.max(Math.max(Math.max(clickCarouselInterval + loadSuccessTime - SystemClock.elapsedRealtime(), adBiddingApi.AdErrorCarouselInterval + loadFailTime - SystemClock.elapsedRealtime()), adBiddingApi.AdClickCarouselDelayTime + clickTime - SystemClock.elapsedRealtime()), delay));
                        } else {
                            carouselHandler.postDelayed(carouselRunnable, Math.max(Math.max(clickCarouselInterval + loadFailTime - SystemClock.elapsedRealtime(), adBiddingApi.AdClickCarouselDelayTime + clickTime - SystemClock.elapsedRealtime()), delay));
                        }
                        return;
                    }
                }

                long showCarouselInterval = getShowCarouselInterval();
                if (showCarouselInterval > 0) {
                    AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
                    if (loadSuccessTime > loadFailTime) {
                        carouselHandler.postDelayed(carouselRunnable, Math.max(showCarouselInterval + loadSuccessTime - SystemClock.elapsedRealtime(), delay));
                    } else if (adBiddingApi.AdErrorCarouselInterval > 0) {
                        carouselHandler.postDelayed(carouselRunnable, Math.max(Math.max(showCarouselInterval + loadSuccessTime - SystemClock.elapsedRealtime(), adBiddingApi.AdErrorCarouselInterval + loadFailTime - SystemClock.elapsedRealtime()), delay));
                    } else {
                        carouselHandler.postDelayed(carouselRunnable, Math.max(showCarouselInterval + loadFailTime - SystemClock.elapsedRealtime(), delay));
                    }
                }
            } else {
                // With no success and no failure yet, the first load must come from loadAd, not
                // the timer.
                if (loadFailTime > 0) {
                    AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
                    if (adBiddingApi.AdErrorCarouselInterval > 0) {
                        carouselHandler.postDelayed(carouselRunnable, Math.max(adBiddingApi.AdErrorCarouselInterval + loadFailTime - SystemClock.elapsedRealtime(), delay));
                    } else {
                        long showCarouselInterval = getShowCarouselInterval();
                        if (showCarouselInterval > 0) {
                            carouselHandler.postDelayed(carouselRunnable, Math.max(showCarouselInterval + loadFailTime - SystemClock.elapsedRealtime(), delay));
                        }
                    }
                }
            }
        }
    }

    protected void stopCarousel() {
        // Removes only the pending carousel Runnable. A load that is already in progress
        // continues.
        carouselHandler.removeCallbacks(carouselRunnable);
    }

    protected void destroyTempAdBiddingManager() {
        if (tempAdBiddingManager != null) {
            // The manager is not destroyed when it is already the current one, because the shown
            // ad still uses it.
            if (tempAdBiddingManager != this.adBiddingManager) {
                tempAdBiddingManager.destroy();
            }
            tempAdBiddingManager = null;
        }
    }

    @Override
    public void clear() {
        // The order is: stop the timer, drop the pending manager, then let super remove the init
        // listener and destroy the current manager. Views are touched only while in the
        // foreground.
        stopCarousel();
        destroyTempAdBiddingManager();
        super.clear();
        if (isForeground) {
            clearView();
            updateView(false);
        }
    }

    protected void close() {
        canCarousel = false;
        clear();
    }

    protected void destroy() {
        // isForeground is cleared first, so clear skips the view work and bidding callbacks that
        // arrive later are ignored.
        isForeground = false;
        close();
    }

    /**
     * Before any success, manual loads are always allowed and carousel loads wait out the failure
     * interval. Example: AdErrorCarouselInterval 10000, last failure at 50000, now 55000 gives
     * 5000 < 10000, so false. After a success, even manual loads need the configured interval to
     * have passed since the last success or failure.
     */
    protected boolean canLoadAd(boolean fromCarousel) {
        if (!isForeground || !isVisible || isLoading || operatorInfo.isShieldAd()) {
            return false;
        }

        if (isSuccessed) {
            if (!canCarousel || !isResumed) {
                return false;
            }

            if (clickTime > 0) {
                long clickCarouselInterval = getClickCarouselInterval();
                if (clickCarouselInterval > 0) {
                    AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();

                    // Only carousel-triggered loads must wait for AdClickCarouselDelayTime after a
                    // click.
                    if (fromCarousel && SystemClock.elapsedRealtime() - clickTime < adBiddingApi.AdClickCarouselDelayTime) {
                        return false;
                    }

                    if (loadSuccessTime > loadFailTime) {
                        return SystemClock.elapsedRealtime() - loadSuccessTime >= clickCarouselInterval;
                    } else {
                        if (adBiddingApi.AdErrorCarouselInterval > 0) {
                            return SystemClock.elapsedRealtime() - loadSuccessTime >= clickCarouselInterval && SystemClock.elapsedRealtime() - loadFailTime >= adBiddingApi.AdErrorCarouselInterval;
                        } else {
                            return SystemClock.elapsedRealtime() - loadFailTime >= clickCarouselInterval;
                        }
                    }
                }
            }

            long showCarouselInterval = getShowCarouselInterval();
            if (showCarouselInterval > 0) {
                if (loadSuccessTime > loadFailTime) {
                    return SystemClock.elapsedRealtime() - loadSuccessTime >= showCarouselInterval;
                } else {
                    AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
                    if (adBiddingApi.AdErrorCarouselInterval > 0) {
                        return SystemClock.elapsedRealtime() - loadSuccessTime >= showCarouselInterval && SystemClock.elapsedRealtime() - loadFailTime >= adBiddingApi.AdErrorCarouselInterval;
                    } else {
                        return SystemClock.elapsedRealtime() - loadFailTime >= showCarouselInterval;
                    }
                }
            } else {
                // With no show interval configured and no applicable click rule, a successful ad
                // is never replaced.
                return false;
            }
        } else {
            if (!fromCarousel) {
                return true;
            }

            // When the carousel is off or paused, loads are still allowed until the first success,
            // so a visible slot can get its first ad.
            if (!canCarousel || !isResumed) {
                return true;
            }

            if (loadFailTime <= 0) {
                return true;
            }

            AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
            if (adBiddingApi.AdErrorCarouselInterval > 0) {
                return SystemClock.elapsedRealtime() - loadFailTime >= adBiddingApi.AdErrorCarouselInterval;
            } else {
                long showCarouselInterval = getShowCarouselInterval();
                return showCarouselInterval > 0 && SystemClock.elapsedRealtime() - loadFailTime >= showCarouselInterval;
            }
        }
    }

    protected void loadFinished(boolean isSuccess) {
        isAddedBeforeFinish = false;
        // isSuccessed and the border view change only until the first success. After that, a
        // failed reload leaves the previous ad on screen.
        if (!isSuccessed) {
            if (isSuccess) {
                isSuccessed = true;
            }
            if (isForeground) {
                updateView(isSuccess);
            }
        }
        if (isSuccess) {
            loadSuccessTime = SystemClock.elapsedRealtime();
        } else {
            loadFailTime = SystemClock.elapsedRealtime();
        }

        // isLoading is cleared before canCarousel() runs, since that check rejects scheduling
        // while a load is in progress.
        isLoading = false;
        if (canCarousel()) {
            if (isSuccessed) {
                long showCarouselInterval = getShowCarouselInterval();
                if (showCarouselInterval > 0) {
                    if (isSuccess) {
                        carouselHandler.postDelayed(carouselRunnable, showCarouselInterval);
                    } else {
                        AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
                        if (adBiddingApi.AdErrorCarouselInterval > 0) {
                            // Example: showInterval 30000, success at 100000, failure now at
                            // 120000, error interval 10000 gives max(10000, 10000) = 10000 ms.
                            carouselHandler.postDelayed(carouselRunnable, Math.max(showCarouselInterval + loadSuccessTime - SystemClock.elapsedRealtime(), adBiddingApi.AdErrorCarouselInterval));
                        } else {
                            carouselHandler.postDelayed(carouselRunnable, showCarouselInterval);
                        }
                    }
                }
            } else {
                AdBiddingApi adBiddingApi = operatorInfo.getAdBiddingApi();
                if (adBiddingApi.AdErrorCarouselInterval > 0) {
                    carouselHandler.postDelayed(carouselRunnable, adBiddingApi.AdErrorCarouselInterval);
                } else {
                    long showCarouselInterval = getShowCarouselInterval();
                    if (showCarouselInterval > 0) {
                        carouselHandler.postDelayed(carouselRunnable, showCarouselInterval);
                    }
                }
            }
        }
    }

    protected void addAd(View adView, AdBiddingManager adBiddingManager, AdBidding adBidding) {
        isAddedBeforeFinish = true;
        // A null manager means the ad has no manager to keep, so both the pending and the current
        // managers are destroyed.
        if (adBiddingManager == null) {
            destroyTempAdBiddingManager();
            destroyAdBiddingManager();
        } else {
            // The pending manager is now the current one, so it is only unreferenced here, not
            // destroyed.
            tempAdBiddingManager = null;
            if (this.adBiddingManager != adBiddingManager) {
                destroyAdBiddingManager();
                this.adBiddingManager = adBiddingManager;
            }
        }
        setClicked(false);
        updateView(true);
        // callAdShow runs last, after the manager and view state are updated.
        adBidding.callAdShow();
    }

    protected void clearViewBeforeFinish() {
        // A failure keeps the earlier ad visible unless the view was added by this same load or
        // nothing has succeeded yet.
        if (isAddedBeforeFinish || !isSuccessed) {
            clearView();
        }
    }

    protected void setClicked(boolean isClicked) {
        if (isClicked) {
            clickTime = SystemClock.elapsedRealtime();
            if (isResumed) {
                // The click delay is the minimum, so the clicked ad stays up at least that long
                // before rotation.
                startCarousel(operatorInfo.getAdBiddingApi().AdClickCarouselDelayTime);
            }
        } else {
            clickTime = 0;
        }
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
        if (visible) {
            startCarousel();
        } else {
            stopCarousel();
        }
    }

    @Override
    protected void setAdBiddingManager(AdBiddingManager adBiddingManager) {
        // Before the first success there is nothing on screen to protect, so the new manager
        // replaces the current one immediately.
        if (isSuccessed) {
            destroyTempAdBiddingManager();
            tempAdBiddingManager = adBiddingManager;
        } else {
            super.setAdBiddingManager(adBiddingManager);
        }
    }
}
