/*
 * Runs one ad auction per instance and delivers at most one ad to the subclass. Bidding slots and
 * priced expect slots load in parallel on HandlerThreads. Each result updates a running best,
 * compared by eCPM. When both sides are finished, a strong enough best appears, or the total
 * timeout passes, the auction closes: losers are notified, leftover expect ads are cached, and the
 * winner goes to onLoadAdSuccess. With no winner, common slots are tried one at a time, and
 * onLoadAdFail runs if all of them fail. Once nothing is outstanding, a single cleanup pass
 * optionally uploads load info, returns threads to a static pool, and destroys unused ads.
 */
package com.zalmetia.model.ad.bidding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdRequestType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.task.response.DataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;

public abstract class AdBiddingManager {
    /**
     * Cleared only by the activity's onDestroy observer. While false, canLoad stops new loads, a
     * winner is not delivered, and the per-instance cache is skipped.
     */
    private final AtomicBoolean isForeground = new AtomicBoolean(true);
    /**
     * Cleared by destroy(). canLoad, checkBidFinish and loadAdSuccess read it together with
     * isForeground.
     */
    private final AtomicBoolean isNotDestroy = new AtomicBoolean(true);
    /**
     * Lets the release work in destroy() run at most once, even though destroy() can be called by
     * the owner and again from the cleanup pass.
     */
    private boolean canDestroy = true;
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    /**
     * Upper bound on idle HandlerThreads kept in the static pool once every load has settled.
     */
    private static final int coreCount = 12;
    /**
     * Static pool of idle threads shared by every manager instance. loadAd takes threads out of it
     * and checkAllAdFinished puts them back on the UI thread.
     */
    private static List<HandlerThread> coreThreads = new ArrayList<>();
    /**
     * Threads lent to this run. getCachedThread hands them to each AdBidding load, load callbacks
     * give them back, and the cleanup pass returns them to the pool or quits them.
     */
    private List<HandlerThread> cachedThreads = new ArrayList<>();
    /**
     * Elapsed-realtime start of the run. isTimeout measures TotalTimeout from it, and common loads
     * reuse it, so the fallback gets no new budget.
     */
    private long startTime;
    private HandlerThread biddingThread;
    private Handler biddingHandler;
    /**
     * True only while the auction is open. Callbacks that arrive after loadBidFinish clears it
     * skip auction bookkeeping; a late expect success is cached instead.
     */
    private final AtomicBoolean isBidding = new AtomicBoolean();
    private final AtomicBoolean isBiddingFinished = new AtomicBoolean();
    /**
     * Number of bidding loads not yet settled by onLoad or onLoadError. Together with
     * loadingExpectCount it decides when checkAllAdFinished may run.
     */
    private final AtomicInteger loadingBiddingCount = new AtomicInteger();
    private final AtomicBoolean isExpectFinished = new AtomicBoolean();
    /**
     * Position in adExpects of the first expect ad that has not been started yet.
     */
    private final AtomicInteger nextExpectIndex = new AtomicInteger();
    private final AtomicInteger loadingExpectCount = new AtomicInteger();
    private final AtomicInteger nextCommonIndex = new AtomicInteger();
    private final AtomicBoolean isCommonLoading = new AtomicBoolean();
    /**
     * Starts true and is flipped by getAndSet in checkAllAdFinished, so the cleanup pass runs
     * exactly once. destroy() defers its release work while it is still true.
     */
    private final AtomicBoolean isAdLoading = new AtomicBoolean(true);
    private final AdLoadInfo adLoadInfo = new AdLoadInfo();
    protected final FragmentActivity fragmentActivity;
    protected final BiddingAdCachedManager biddingAdCachedManager;
    protected final BiddingAdCachedManager globalBiddingAdCachedManager;
    protected final AdBiddingSlot adBiddingSlot;
    private final List<AdBidding> adBiddings = new ArrayList<>();
    private final List<AdBidding> successedAdBiddings = new ArrayList<>();
    /**
     * Losing bidding ads that asked for a deferred loss notice. They receive the winner's show and
     * click events and are destroyed only in destroy().
     */
    private final List<AdBidding> delayNotifyBiddingAds = new ArrayList<>();
    private final List<AdBidding> adExpects = new ArrayList<>();
    /**
     * Expect ads started and not yet settled. Its first element's price is the bar a best result
     * must reach to stop waiting for expects.
     */
    private final List<AdBidding> loadingAdExpects = new ArrayList<>();
    private final List<AdBidding> successedAdExpects = new ArrayList<>();
    /**
     * Expect ads to destroy in the cleanup pass: failed loads, and successes that were invalid or
     * could not be cached.
     */
    private final List<AdBidding> invalidAdExpects = new ArrayList<>();
    private final List<AdBidding> adCommons = new ArrayList<>();
    /**
     * Best valid result so far during the auction. It is reset to null after a win, so later
     * callbacks cannot reuse it.
     */
    private AdBidding currentHighestAdBidding;
    /**
     * The ad handed to the subclass, or held back when the host was gone. The cleanup pass skips
     * destroying it and destroy() releases it.
     */
    private AdBidding successedAdBidding;
    private int ecpm;

    public void onNetworkAvailable() {

    }

    /**
     * The lifecycle observer only flips isForeground. A manager whose activity is destroyed
     * mid-load finishes its callbacks, but any winner goes to the fail path.
     */
    public AdBiddingManager(FragmentActivity fragmentActivity, BiddingAdCachedManager biddingAdCachedManager, BiddingAdCachedManager globalBiddingAdCachedManager, AdBiddingSlot adBiddingSlot) {
        this.fragmentActivity = fragmentActivity;
        this.biddingAdCachedManager = biddingAdCachedManager;
        this.globalBiddingAdCachedManager = globalBiddingAdCachedManager;
        this.adBiddingSlot = adBiddingSlot;
        adLoadInfo.biddingId = adBiddingSlot.Id;
        fragmentActivity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                isForeground.set(false);
            }
        });
    }

    /**
     * Gate checked before starting any further expect or common load. The auction already running
     * is not cancelled.
     */
    private boolean canLoad() {
        return isForeground.get() && isNotDestroy.get() && !operatorInfo.isShieldAd();
    }

    /**
     * Must run on the UI thread, because the static pool is otherwise touched only inside
     * runOnUIThreadFromThread blocks. It picks a bidding thread, reserves helper threads, and
     * posts the setup to that thread.
     */
    public void loadAd() {
        HandlerThread biddingThread;
        if (coreThreads.isEmpty()) {
            biddingThread = new HandlerThread("adBidding");
            biddingThread.start();
        } else {
            // After reusing one pooled thread as the bidding thread, up to needCount more are
            // moved into this run's cachedThreads. For example, with 5 left in the pool, 2 bidding
            // slots and RequestCount 1, needCount is 3: three are copied out, clearing the subList
            // removes them from the pool, and 2 stay.
            biddingThread = coreThreads.remove(0);

            int needCount = adBiddingSlot.biddingAdSlots.size() + adBiddingSlot.RequestCount;
            int coreCount = coreThreads.size();
            if (coreCount > needCount) {
                List<HandlerThread> handlerThreads = coreThreads.subList(0, needCount);
                cachedThreads = new ArrayList<>(handlerThreads);
                handlerThreads.clear();
            } else if (coreCount > 0) {
                cachedThreads = coreThreads;
                coreThreads = new ArrayList<>();
            }
        }
        this.biddingThread = biddingThread;
        biddingHandler = new Handler(biddingThread.getLooper());

        // All slot creation and load start-up happens on the bidding thread, so this method
        // returns at once.
        biddingHandler.post(new Runnable() {
            @Override
            public void run() {
                // Slots for which getAdBidding returns null are dropped and never load.
                for (int i = 0; i < adBiddingSlot.biddingAdSlots.size(); i++) {
                    AdBidding adBidding = getAdBidding(adBiddingSlot.biddingAdSlots.get(i));
                    if (adBidding != null) {
                        adBiddings.add(adBidding);
                    }
                }
                for (int i = 0; i < adBiddingSlot.expectAdSlots.size(); i++) {
                    AdBidding adBidding = getAdBidding(adBiddingSlot.expectAdSlots.get(i));
                    if (adBidding != null) {
                        adExpects.add(adBidding);
                    }
                }
                adLoadInfo.date = new Date();
                isBiddingFinished.set(adBiddings.isEmpty());
                isExpectFinished.set(adExpects.isEmpty());
                // With no usable bidding or expect slots, the auction is skipped and the common
                // fallback starts directly.
                if (isBiddingFinished.get() && isExpectFinished.get()) {
                    startTime = SystemClock.elapsedRealtime();
                    loadCommonAd();
                } else {
                    isBidding.set(true);
                    loadingBiddingCount.set(adBiddings.size());
                    int nextExpectIndex;
                    // First expect group size. SameEcpmRequest with Ecpm values [5,5,3] gives 2,
                    // and DifferentAdnRequest with Adn values [A,B,A] gives 2. Any other type
                    // clamps RequestCount to at least 1 and at most the list size, so RequestCount
                    // 0 with 4 expects gives 1.
                    if (adBiddingSlot.RequestType == AdRequestType.SameEcpmRequest) {
                        nextExpectIndex = getSameEcpmExpectCount(0);
                    } else if (adBiddingSlot.RequestType == AdRequestType.DifferentAdnRequest) {
                        nextExpectIndex = getDifferentAdnExpectCount(0);
                    } else {
                        nextExpectIndex = Math.min(Math.max(adBiddingSlot.RequestCount, 1), adExpects.size());
                    }
                    for (int i = 0; i < nextExpectIndex; i++) {
                        loadingAdExpects.add(adExpects.get(i));
                    }
                    // Counters are set before any loadAd call, so a callback that fires quickly
                    // sees the right totals.
                    loadingExpectCount.set(nextExpectIndex);
                    AdBiddingManager.this.nextExpectIndex.set(nextExpectIndex);
                    startTime = SystemClock.elapsedRealtime();
                    for (int i = 0; i < adBiddings.size(); i++) {
                        // Each bidding ad gets the current valid best as a reference price, the
                        // shared biddingHandler, and a thread of its own.
                        adBiddings.get(i).loadAd(fragmentActivity, getValidHighestAdBidding(), biddingHandler, getCachedThread(), startTime, new OnAdBiddingListener() {
                            @Override
                            public void onLoadError(HandlerThread handlerThread, AdBidding adBidding, boolean isNext, int code, String errorMsg) {
                                // The thread goes back into this run's set so later loads can
                                // reuse it.
                                cachedThreads.add(handlerThread);
                                loadingBiddingCount.decrementAndGet();
                                if (isBidding.get()) {
                                    // The last outstanding bidding result closes the bidding side;
                                    // checkBidFinish then decides whether the whole auction
                                    // closes.
                                    if (loadingBiddingCount.get() <= 0) {
                                        isBiddingFinished.set(true);
                                    }
                                    checkBidFinish(false);
                                }
                                checkAllAdFinished();
                            }

                            @Override
                            public void onLoad(HandlerThread handlerThread, AdBidding adBidding, boolean isHighest) {
                                cachedThreads.add(handlerThread);
                                loadingBiddingCount.decrementAndGet();
                                if (isBidding.get()) {
                                    successedAdBiddings.add(adBidding);
                                    // The listener's isHighest argument is not used here. The flag
                                    // comes from updateHighestAdBidding after the ad was added to
                                    // successedAdBiddings, so a recompute triggered by an invalid
                                    // best also sees this ad.
                                    boolean isHighest2 = updateHighestAdBidding(adBidding);
                                    if (loadingBiddingCount.get() <= 0) {
                                        isBiddingFinished.set(true);
                                    }
                                    checkBidFinish(isHighest2);
                                }
                                checkAllAdFinished();
                            }

                            @Override
                            public void onTimeout(AdBidding adBidding) {
                                // A bidding timeout closes the whole bidding side even if other
                                // bidding loads are still running. It neither decrements the
                                // counter nor returns a thread.
                                if (isBidding.get()) {
                                    isBiddingFinished.set(true);
                                    checkBidFinish(false);
                                }
                            }

                            @Override
                            public void onShow() {
                                // Any bidding ad's show or click is forwarded to the losers
                                // waiting for a deferred notice.
                                highestBiddingExpose();
                            }

                            @Override
                            public void onClick() {
                                highestBiddingClick();
                            }
                        });
                    }
                    for (int i = 0; i < nextExpectIndex; i++) {
                        adExpects.get(i).loadAd(fragmentActivity, getValidHighestAdBidding(), biddingHandler, getCachedThread(), startTime, getOnExpectAdListener());
                    }
                }
            }
        });
    }

    private HandlerThread getCachedThread() {
        if (cachedThreads.isEmpty()) {
            HandlerThread cachedThread = new HandlerThread("adBidding");
            cachedThread.start();
            return cachedThread;
        }
        return cachedThreads.remove(0);
    }

    /**
     * QuickRequest keeps a sliding window: every settled expect may start exactly one more through
     * loadNextExpect. The other types load in groups, and a new group starts through
     * loadNextGroupExpect only after the current group has fully settled.
     */
    private OnAdBiddingListener getOnExpectAdListener() {
        if (adBiddingSlot.RequestType == AdRequestType.QuickRequest) {
            return new OnAdBiddingListener() {
                @Override
                public void onLoadError(HandlerThread handlerThread, AdBidding adBidding, boolean isNext, int code, String errorMsg) {
                    cachedThreads.add(handlerThread);
                    loadingExpectCount.decrementAndGet();
                    if (isBidding.get()) {
                        // When isNext is true the ad stays in loadingAdExpects and only the finish
                        // check runs.
                        if (isNext) {
                            checkBidFinish(false);
                        } else {
                            loadingAdExpects.remove(adBidding);
                            // Every expect started and none pending means no expect price is still
                            // unknown, so the expect side is marked finished.
                            if (nextExpectIndex.get() >= adExpects.size() && loadingAdExpects.isEmpty()) {
                                isExpectFinished.set(true);
                                checkBidFinish(false);
                            } else if (!checkBidFinish(true)) {
                                loadNextExpect();
                            }
                        }
                    }
                    // Failed expects are always queued for destruction, even after the auction has
                    // closed.
                    invalidAdExpects.add(adBidding);
                    checkAllAdFinished();
                }

                @Override
                public void onLoad(HandlerThread handlerThread, AdBidding adBidding, boolean isHighest) {
                    cachedThreads.add(handlerThread);
                    loadingExpectCount.decrementAndGet();
                    if (isBidding.get()) {
                        successedAdExpects.add(adBidding);
                        boolean isHighest2 = updateHighestAdBidding(adBidding);
                        // When the load reports isHighest, the ad stays in loadingAdExpects and
                        // only the early-finish check runs, using whether it actually became the
                        // best.
                        if (isHighest) {
                            checkBidFinish(isHighest2);
                        } else {
                            loadingAdExpects.remove(adBidding);
                            if (nextExpectIndex.get() >= adExpects.size() && loadingAdExpects.isEmpty()) {
                                isExpectFinished.set(true);
                                checkBidFinish(false);
                            } else if (!checkBidFinish(true)) {
                                loadNextExpect();
                            }
                        }
                    } else {
                        // A success after the auction closed cannot win any more, so it goes to
                        // the cache, or to invalidAdExpects if it cannot be cached.
                        addCachedAdBidding(adBidding);
                    }
                    checkAllAdFinished();
                }

                @Override
                public void onTimeout(AdBidding adBidding) {
                    if (isBidding.get()) {
                        loadingAdExpects.remove(adBidding);
                        if (nextExpectIndex.get() >= adExpects.size() && loadingAdExpects.isEmpty()) {
                            isExpectFinished.set(true);
                            checkBidFinish(false);
                        } else if (!checkBidFinish(true)) {
                            loadNextExpect();
                        }
                    }
                }

                @Override
                public void onShow() {
                    highestBiddingExpose();
                }

                @Override
                public void onClick() {
                    highestBiddingClick();
                }
            };
        }
        return new OnAdBiddingListener() {
            @Override
            public void onLoadError(HandlerThread handlerThread, AdBidding adBidding, boolean isNext, int code, String errorMsg) {
                cachedThreads.add(handlerThread);
                loadingExpectCount.decrementAndGet();
                if (isBidding.get()) {
                    if (isNext) {
                        checkBidFinish(false);
                    } else {
                        loadingAdExpects.remove(adBidding);
                        // In group mode the next group waits until every member of the current
                        // group has settled. While some remain, the call only re-checks whether
                        // the best already ends the expect side.
                        if (loadingAdExpects.isEmpty()) {
                            if (nextExpectIndex.get() >= adExpects.size()) {
                                isExpectFinished.set(true);
                                checkBidFinish(false);
                            } else if (!checkBidFinish(true)) {
                                loadNextGroupExpect();
                            }
                        } else {

                            checkBidFinish(true);
                        }
                    }
                }
                invalidAdExpects.add(adBidding);
                checkAllAdFinished();
            }

            @Override
            public void onLoad(HandlerThread handlerThread, AdBidding adBidding, boolean isHighest) {
                cachedThreads.add(handlerThread);
                loadingExpectCount.decrementAndGet();
                if (isBidding.get()) {
                    successedAdExpects.add(adBidding);
                    boolean isHighest2 = updateHighestAdBidding(adBidding);
                    if (isHighest) {
                        checkBidFinish(isHighest2);
                    } else {
                        loadingAdExpects.remove(adBidding);
                        if (loadingAdExpects.isEmpty()) {
                            if (nextExpectIndex.get() >= adExpects.size()) {
                                isExpectFinished.set(true);
                                checkBidFinish(false);
                            } else if (!checkBidFinish(true)) {
                                loadNextGroupExpect();
                            }
                        } else {
                            checkBidFinish(true);
                        }
                    }
                } else {
                    addCachedAdBidding(adBidding);
                }
                checkAllAdFinished();
            }

            @Override
            public void onTimeout(AdBidding adBidding) {
                if (isBidding.get()) {
                    loadingAdExpects.remove(adBidding);
                    if (loadingAdExpects.isEmpty()) {
                        if (nextExpectIndex.get() >= adExpects.size()) {
                            isExpectFinished.set(true);
                            checkBidFinish(false);
                        } else if (!checkBidFinish(true)) {
                            loadNextGroupExpect();
                        }
                    } else {
                        checkBidFinish(true);
                    }
                }
            }

            @Override
            public void onShow() {
                highestBiddingExpose();
            }

            @Override
            public void onClick() {
                highestBiddingClick();
            }
        };
    }

    /**
     * Starts exactly one more expect. If none is left or canLoad fails, the expect side finishes
     * only when nothing is still loading; otherwise it waits for the pending callbacks.
     */
    private void loadNextExpect() {
        if (isExpectFinished.get()) {
            return;
        }
        int index = nextExpectIndex.get();
        if (index < adExpects.size() && canLoad()) {
            AdBidding adBidding = adExpects.get(index);
            loadingAdExpects.add(adBidding);
            loadingExpectCount.incrementAndGet();
            nextExpectIndex.incrementAndGet();
            // The counter and index are advanced before loadAd, so a synchronous callback already
            // counts this ad.
            adBidding.loadAd(fragmentActivity, getValidHighestAdBidding(), biddingHandler, getCachedThread(), startTime, getOnExpectAdListener());
        } else if (loadingAdExpects.isEmpty()) {
            isExpectFinished.set(true);
            checkBidFinish(false);
        }
    }

    /**
     * Starts the next group from nextExpectIndex, sized the same way as the first group in loadAd.
     * For example, at index 2 with RequestCount 3 and 4 expects, the end is min(5,4)=4, so two ads
     * start. If canLoad fails, it behaves like loadNextExpect.
     */
    private void loadNextGroupExpect() {
        if (isExpectFinished.get()) {
            return;
        }
        int index = nextExpectIndex.get();
        if (index < adExpects.size() && canLoad()) {
            int nextExpectIndex;
            if (adBiddingSlot.RequestType == AdRequestType.DifferentAdnRequest) {
                nextExpectIndex = index + getDifferentAdnExpectCount(index);
            } else if (adBiddingSlot.RequestType != AdRequestType.SameEcpmRequest) {
                nextExpectIndex = Math.min(index + Math.max(adBiddingSlot.RequestCount, 1), adExpects.size());
            } else {
                nextExpectIndex = index + getSameEcpmExpectCount(index);
            }
            for (int i = index; i < nextExpectIndex; i++) {
                loadingAdExpects.add(adExpects.get(i));
            }
            // The counter grows by the group size before any load starts, for the same reason as
            // in loadAd.
            loadingExpectCount.addAndGet(nextExpectIndex - index);
            AdBiddingManager.this.nextExpectIndex.set(nextExpectIndex);
            for (int i = index; i < nextExpectIndex; i++) {
                adExpects.get(i).loadAd(fragmentActivity, getValidHighestAdBidding(), biddingHandler, getCachedThread(), startTime, getOnExpectAdListener());
            }
        } else if (loadingAdExpects.isEmpty()) {
            isExpectFinished.set(true);
            checkBidFinish(false);
        }
    }

    /**
     * Counts the run of expects from index whose Ecpm equals the first one, using exact double
     * comparison. With [5,5,3], index 0 gives 2 and index 2 gives 1. At or past the end it returns
     * 0.
     */
    private int getSameEcpmExpectCount(int index) {
        if (index < adExpects.size()) {
            double ecpm = adExpects.get(index).adSlot.Ecpm;
            int nextExpectIndex = 1;
            for (int i = index + 1; i < adExpects.size(); i++) {
                if (ecpm != adExpects.get(i).adSlot.Ecpm) {
                    break;
                }
                nextExpectIndex++;
            }
            return nextExpectIndex;
        }
        return 0;
    }

    /**
     * Counts expects from index up to, but not including, the first Adn already seen in this run.
     * With [A,B,C,A], index 0 gives 3. HashMap accepts a null Adn once, and a second null ends the
     * run.
     */
    private int getDifferentAdnExpectCount(int index) {
        int nextExpectIndex = 0;
        if (index < adExpects.size()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = index; i < adExpects.size(); i++) {
                String adn = adExpects.get(i).adSlot.Adn;
                if (map.containsKey(adn)) {
                    break;
                }
                nextExpectIndex++;
                map.put(adn, "");
            }
        }
        return nextExpectIndex;
    }

    /**
     * Strictly greater than, so exactly TotalTimeout milliseconds has not timed out yet.
     */
    private boolean isTimeout() {
        return SystemClock.elapsedRealtime() - startTime > adBiddingSlot.TotalTimeout;
    }

    /**
     * Returns false only when the best had become invalid. In that case its preloaded images are
     * released and the best is rebuilt from all successful results, bidding before expect. A null
     * best counts as fine and returns true.
     */
    private boolean checkHighestAdBidding() {
        if (currentHighestAdBidding != null && !currentHighestAdBidding.isValid()) {
            if (currentHighestAdBidding instanceof IPreloadImagesAd) {
                ((IPreloadImagesAd) currentHighestAdBidding).clearPreloadedImages();
            }
            currentHighestAdBidding = null;
            updateHighestAdBidding(successedAdBiddings);
            updateHighestAdBidding(successedAdExpects);
            return false;
        }
        return true;
    }

    private AdBidding getValidHighestAdBidding() {
        checkHighestAdBidding();
        return currentHighestAdBidding;
    }

    /**
     * Uses a strict less-than, so on equal eCPM the earlier ad is kept. Because bidding results
     * are scanned first, ties favour a bidding ad.
     */
    private void updateHighestAdBidding(List<AdBidding> adBiddings) {
        for (int i = 0; i < adBiddings.size(); i++) {
            AdBidding adBidding = adBiddings.get(i);
            if (adBidding.isValid() && (currentHighestAdBidding == null || currentHighestAdBidding.getEcpm() < adBidding.getEcpm())) {
                if (currentHighestAdBidding != adBidding && currentHighestAdBidding instanceof IPreloadImagesAd) {
                    ((IPreloadImagesAd) currentHighestAdBidding).clearPreloadedImages();
                }
                currentHighestAdBidding = adBidding;
            }
        }
    }

    /**
     * Returns true when the ad became the new best. It also returns true when the previous best
     * was invalid and the best was rebuilt, whoever won the rebuild. The images of a replaced best
     * are released.
     */
    private boolean updateHighestAdBidding(AdBidding adBidding) {
        if (checkHighestAdBidding()) {
            if (adBidding.isValid() && (currentHighestAdBidding == null || currentHighestAdBidding.getEcpm() < adBidding.getEcpm())) {
                if (currentHighestAdBidding != adBidding && currentHighestAdBidding instanceof IPreloadImagesAd) {
                    ((IPreloadImagesAd) currentHighestAdBidding).clearPreloadedImages();
                }
                currentHighestAdBidding = adBidding;
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when loadBidFinish ran. If both sides are finished, it closes unless there
     * is still no best and loads are outstanding. If an expect improved the best, expects close
     * early once the best reaches the price of the first pending expect, or of the next unstarted
     * one; for example, best 500 against 400 closes them. A timeout closes everything.
     */
    private boolean checkBidFinish(boolean isHighest) {
        if (isBiddingFinished.get() && isExpectFinished.get()) {
            checkHighestAdBidding();
            if (currentHighestAdBidding == null && (loadingBiddingCount.get() > 0 || loadingExpectCount.get() > 0)) {
                // nothing to do
            } else {
                loadBidFinish();
                return true;
            }
        } else if (isHighest && !isExpectFinished.get()) {
            checkHighestAdBidding();
            if (currentHighestAdBidding != null) {
                if (!loadingAdExpects.isEmpty()) {
                    if (currentHighestAdBidding.getEcpm() >= loadingAdExpects.get(0).adSlot.getCentEcpm()) {
                        isExpectFinished.set(true);
                        if (isBiddingFinished.get()) {
                            loadBidFinish();
                            return true;
                        }
                    }
                } else {
                    int nextExpectIndex = this.nextExpectIndex.get();
                    if (nextExpectIndex < adExpects.size()) {
                        if (currentHighestAdBidding.getEcpm() >= adExpects.get(nextExpectIndex).adSlot.getCentEcpm()) {
                            isExpectFinished.set(true);
                            if (isBiddingFinished.get()) {
                                loadBidFinish();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // The timeout is checked on every call, so a late callback can close the auction even when
        // neither side is finished.
        if (isTimeout()) {
            adLoadInfo.isTimeout = true;
            loadBidFinish();
            return true;
        } else if (isForeground.get() && isNotDestroy.get() && currentHighestAdBidding instanceof IPreloadImagesAd) {
            ((IPreloadImagesAd) currentHighestAdBidding).preloadImages(fragmentActivity);
        }
        return false;
    }

    /**
     * Closes the auction and settles every participant: it picks the final winner, computes the
     * top price seen, notifies losers and the winner, caches unused expect ads, and either
     * delivers or falls back to common slots.
     */
    private void loadBidFinish() {
        isBidding.set(false);
        adLoadInfo.requestTime = SystemClock.elapsedRealtime() - startTime;
        // An expect winner is replaced by the first valid bidding result with the same eCPM, so on
        // a tie bidding wins.
        if (checkHighestAdBidding() && currentHighestAdBidding != null && currentHighestAdBidding.adSlot.BiddingType == AdBiddingType.Expect) {
            for (int i = 0; i < successedAdBiddings.size(); i++) {
                AdBidding adBidding = successedAdBiddings.get(i);
                if (adBidding.isValid() && currentHighestAdBidding.getEcpm() == adBidding.getEcpm()) {
                    currentHighestAdBidding = adBidding;
                    break;
                }
            }
        }
        if (currentHighestAdBidding != null && currentHighestAdBidding.adSlot.BiddingType == AdBiddingType.Expect) {
            List<AdBidding> adBiddings = new ArrayList<>();
            for (int i = 0; i < successedAdExpects.size(); i++) {
                AdBidding adBidding = successedAdExpects.get(i);
                if (adBidding.isValid() && currentHighestAdBidding.getEcpm() == adBidding.getEcpm()) {
                    adBiddings.add(adBidding);
                }
            }
            // When several successful expects tie at the top price, the first one whose share of
            // ShowedCount is at or below its share of ShowRatio is chosen, cross-multiplied to
            // avoid division. For example, with counts 3 and 1 and ratios 1 and 1, the totals are
            // 4 and 2: the first gives 3*2=6 > 1*4=4 and the second gives 2 ≤ 4, so the second ad
            // wins. Zero totals keep the current winner.
            if (adBiddings.size() > 1) {
                double totalShowRatio = 0;
                double totalShowCount = 0;
                for (int i = 0; i < adBiddings.size(); i++) {
                    AdBidding adBidding = adBiddings.get(i);
                    totalShowCount += adBidding.adSlot.ShowedCount;
                    totalShowRatio += adBidding.adSlot.ShowRatio;
                }
                if (totalShowCount > 0 && totalShowRatio > 0) {
                    for (int i = 0; i < adBiddings.size(); i++) {
                        AdBidding adBidding = adBiddings.get(i);
                        if (adBidding.adSlot.ShowedCount * totalShowRatio <= adBidding.adSlot.ShowRatio * totalShowCount) {
                            currentHighestAdBidding = adBidding;
                            break;
                        }
                    }
                }
            }
        }

        // Top price among all bidding and expect ads with a positive eCPM, even invalid or
        // unsuccessful ones, starting from the winner. It is passed to every loss notice.
        AdBidding highestAdBidding = currentHighestAdBidding;
        for (int i = 0; i < adBiddings.size(); i++) {
            AdBidding adBidding = adBiddings.get(i);
            if (adBidding.getEcpm() > 0 && (highestAdBidding == null || highestAdBidding.getEcpm() < adBidding.getEcpm())) {
                highestAdBidding = adBidding;
            }
        }
        for (int i = 0; i < adExpects.size(); i++) {
            AdBidding adBidding = adExpects.get(i);
            if (adBidding.getEcpm() > 0 && (highestAdBidding == null || highestAdBidding.getEcpm() < adBidding.getEcpm())) {
                highestAdBidding = adBidding;
            }
        }
        // No winner: successful bidding ads are marked AD_DATA_ERROR, every bidding ad gets a loss
        // notice with a null winner, and successful expects drop their images without being
        // cached. Then the common fallback starts.
        if (currentHighestAdBidding == null) {
            for (int i = 0; i < successedAdBiddings.size(); i++) {
                AdBidding adBidding = successedAdBiddings.get(i);
                adBidding.setBiddingLossType(BiddingLossType.AD_DATA_ERROR);
                if (adBidding instanceof IPreloadImagesAd) {
                    ((IPreloadImagesAd) adBidding).clearPreloadedImages();
                }
            }
            successedAdBiddings.clear();
            for (int i = 0; i < adBiddings.size(); i++) {
                adBiddings.get(i).notifyLossBidding(null, highestAdBidding);
            }
            for (int i = 0; i < successedAdExpects.size(); i++) {
                AdBidding adBidding = successedAdExpects.get(i);
                if (adBidding instanceof IPreloadImagesAd) {
                    ((IPreloadImagesAd) adBidding).clearPreloadedImages();
                }
            }
            successedAdExpects.clear();
            loadCommonAd();
        } else {
            // Loss reason for each other successful bidding ad: LOW_PRICE for a valid ad with a
            // positive price, AD_DATA_ERROR for an invalid one, NO_PRICE when its eCPM is not
            // above zero.
            for (int i = 0; i < successedAdBiddings.size(); i++) {
                AdBidding adBidding = successedAdBiddings.get(i);
                if (adBidding != currentHighestAdBidding) {
                    if (adBidding.getEcpm() > 0) {
                        if (adBidding.isValid()) {
                            adBidding.setBiddingLossType(BiddingLossType.LOW_PRICE);
                        } else {
                            adBidding.setBiddingLossType(BiddingLossType.AD_DATA_ERROR);
                        }
                    } else {
                        adBidding.setBiddingLossType(BiddingLossType.NO_PRICE);
                    }
                    if (adBidding instanceof IPreloadImagesAd) {
                        ((IPreloadImagesAd) adBidding).clearPreloadedImages();
                    }
                }
            }
            successedAdBiddings.clear();
            for (int i = 0; i < adBiddings.size(); i++) {
                AdBidding adBidding = adBiddings.get(i);
                if (adBidding != currentHighestAdBidding) {
                    adBidding.notifyLossBidding(currentHighestAdBidding, highestAdBidding);
                    // Losers that need a deferred notice are kept so show, click and destroy calls
                    // can still reach them.
                    if (adBidding.needDelayNotifyBidding()) {
                        delayNotifyBiddingAds.add(adBidding);
                    }
                }
            }

            // Only a bidding-type winner gets a win notice. It carries the highest other positive
            // price not above the winner's own; for example, with a winner at 800 and others at
            // 600, 700 and an invalid 900, it carries the 700 ad.
            if (currentHighestAdBidding.adSlot.BiddingType == AdBiddingType.Bidding) {
                AdBidding highestOtherAd = null;
                for (int i = 0; i < adBiddings.size(); i++) {
                    AdBidding adBidding = adBiddings.get(i);
                    if (adBidding != currentHighestAdBidding && adBidding.getEcpm() > 0 && adBidding.getEcpm() <= currentHighestAdBidding.getEcpm() && (highestOtherAd == null || highestOtherAd.getEcpm() < adBidding.getEcpm())) {
                        highestOtherAd = adBidding;
                    }
                }
                for (int i = 0; i < adExpects.size(); i++) {
                    AdBidding adBidding = adExpects.get(i);
                    if (adBidding != currentHighestAdBidding && adBidding.getEcpm() > 0 && adBidding.getEcpm() <= currentHighestAdBidding.getEcpm() && (highestOtherAd == null || highestOtherAd.getEcpm() < adBidding.getEcpm())) {
                        highestOtherAd = adBidding;
                    }
                }
                currentHighestAdBidding.notifyWinBidding(highestOtherAd);
            }
            loadAdSuccess(currentHighestAdBidding);
            
            // Other successful expects keep their loaded ads through the cache, and their
            // preloaded images are released.
            for (int i = 0; i < successedAdExpects.size(); i++) {
                AdBidding adBidding = successedAdExpects.get(i);
                if (adBidding != currentHighestAdBidding) {
                    addCachedAdBidding(adBidding);
                    if (adBidding instanceof IPreloadImagesAd) {
                        ((IPreloadImagesAd) adBidding).clearPreloadedImages();
                    }
                }
            }
            successedAdExpects.clear();

            // Records the winner's ecpm field divided by 100 for the load report, and flags the
            // winning slot's own load info.
            adLoadInfo.ecpm = currentHighestAdBidding.ecpm / 100D;
            currentHighestAdBidding.adLoadInfo.isWin = true;

            if (currentHighestAdBidding.adSlot.BiddingType == AdBiddingType.Expect) {
                // Feeds the show-ratio rotation above on later auctions for this slot.
                currentHighestAdBidding.adSlot.ShowedCount++;
            }

            currentHighestAdBidding = null;
        }
    }

    /**
     * Entry to the sequential common fallback. It reports failure at once when the shared start
     * time has already timed out or loading is not allowed.
     */
    private void loadCommonAd() {
        if (isTimeout()) {
            loadAdFail();
        } else if (canLoad()) {
            isCommonLoading.set(true);
            nextCommonIndex.set(0);
            loadNextCommonAd();
        } else {
            loadAdFail();
        }
    }


    /**
     * Tries common slots in order until one loads a valid ad. Errors, invalid loads and null
     * AdBiddings each move on to the next slot, and the end of the list, a timeout or canLoad
     * failing reports failure.
     */
    private void loadNextCommonAd() {
        if (isTimeout()) {
            isCommonLoading.set(false);
            loadAdFail();
        } else if (canLoad()) {
            final int index = nextCommonIndex.get();
            if (index >= adBiddingSlot.commonAdSlots.size()) {
                isCommonLoading.set(false);
                loadAdFail();
            } else {
                final AdBidding adBidding = getAdBidding(adBiddingSlot.commonAdSlots.get(index));

                // The index is advanced before loading, so the recursive and callback paths both
                // continue at the following slot.
                nextCommonIndex.incrementAndGet();
                if (adBidding == null) {
                    loadNextCommonAd();
                } else {
                    adCommons.add(adBidding);
                    // Common loads get no reference best price.
                    adBidding.loadAd(fragmentActivity, null, biddingHandler, getCachedThread(), startTime, new OnAdBiddingListener() {
                        @Override
                        public void onLoadError(HandlerThread handlerThread, AdBidding adBidding, boolean isNext, int code, String errorMsg) {
                            cachedThreads.add(handlerThread);
                            // Moving to the next slot first keeps isCommonLoading accurate when
                            // checkAllAdFinished then runs.
                            loadNextCommonAd();
                            checkAllAdFinished();
                        }

                        @Override
                        public void onLoad(HandlerThread handlerThread, AdBidding adBidding, boolean isHighest) {
                            cachedThreads.add(handlerThread);
                            if (adBidding.isValid()) {
                                isCommonLoading.set(false);
                                loadAdSuccess(adBidding);
                            } else {
                                loadNextCommonAd();
                            }
                            checkAllAdFinished();
                        }

                        // Common loads end through onLoad or onLoadError only, so their timeout,
                        // show and click callbacks do nothing.
                        @Override
                        public void onTimeout(AdBidding adBidding) {

                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onClick() {

                        }
                    });
                }
            }
        } else {
            isCommonLoading.set(false);
            loadAdFail();
        }
    }

    /**
     * A still-valid ad's request goes to the global cache when it allows that and a global cache
     * exists. Otherwise it goes to the per-instance cache while the activity is in the foreground.
     * Anything that cannot be cached is queued for destruction.
     */
    private void addCachedAdBidding(AdBidding adBidding) {
        if (adBidding.isValid()) {
            AdRequest adRequest = adBidding.getAdRequest();
            if (adRequest == null) {
                invalidAdExpects.add(adBidding);
            } else if (adRequest.canGlobalCached() && globalBiddingAdCachedManager != null) {
                globalBiddingAdCachedManager.addCachedAd(adRequest);
            } else if (isForeground.get() && biddingAdCachedManager != null) {
                biddingAdCachedManager.addCachedAd(adRequest);
            } else {
                invalidAdExpects.add(adBidding);
            }
        } else {
            invalidAdExpects.add(adBidding);
        }
    }

    private void checkAllAdFinished() {
        // Runs once per load, after every bidding, expect and common load has settled;
        // getAndSet(false) blocks a second pass. Timeouts do not decrement the counters, so a load
        // that only timed out keeps this pass waiting for its later callback.
        if (loadingBiddingCount.get() <= 0 && loadingExpectCount.get() <= 0 && !isCommonLoading.get() && isAdLoading.getAndSet(false)) {
            // Only slot infos whose canUpload returns true are sent. The HTTP response is ignored.
            if (operatorInfo.getScanningSetting().IsUploadAdLoadInfo == 1) {
                adLoadInfo.adLoadInfos = new ArrayList<>();
                for (int i = 0; i < adBiddings.size(); i++) {
                    AdSlotLoadInfo adSlotLoadInfo = adBiddings.get(i).adLoadInfo;
                    if (adSlotLoadInfo.canUpload()) {
                        adLoadInfo.adLoadInfos.add(adSlotLoadInfo);
                    }
                }
                for (int i = 0; i < adExpects.size(); i++) {
                    AdSlotLoadInfo adSlotLoadInfo = adExpects.get(i).adLoadInfo;
                    if (adSlotLoadInfo.canUpload()) {
                        adLoadInfo.adLoadInfos.add(adSlotLoadInfo);
                    }
                }
                for (int i = 0; i < adCommons.size(); i++) {
                    AdSlotLoadInfo adSlotLoadInfo = adCommons.get(i).adLoadInfo;
                    if (adSlotLoadInfo.canUpload()) {
                        adLoadInfo.adLoadInfos.add(adSlotLoadInfo);
                    }
                }
                HttpRequest request = new HttpRequest("http://app.example/api/AdLoadInfo/Add");
                request.json = JsonManager.toJson(new DataRequest(adLoadInfo, false));
                new HttpTask(request, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean success, DataResponse<String> dataResponse, Map<String, Cookie> cookies) {

                    }
                }).execute();
            }
            // The bidding thread joins the helper threads so it is pooled or quit together with
            // them.
            if (biddingThread != null) {
                HandlerThread biddingThread = this.biddingThread;
                this.biddingThread = null;
                cachedThreads.add(biddingThread);
            }
            // Pool changes and destroy calls run on the UI thread, the same thread loadAd uses to
            // draw from the static pool.
            ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                @Override
                public void run() {
                    // keep up to coreCount idle threads for reuse, quit the rest
                    int coreCount = AdBiddingManager.coreCount - coreThreads.size();
                    // For example, with 10 threads already pooled and 5 cached here, there is room
                    // for 2: those are kept and the other 3 are quit.
                    if (coreCount > 0) {
                        int size = cachedThreads.size();
                        if (size > coreCount) {
                            coreThreads.addAll(cachedThreads.subList(0, coreCount));
                            stopThreads(cachedThreads.subList(coreCount, size));
                        } else {
                            coreThreads.addAll(cachedThreads);
                        }
                    } else {
                        stopThreads(cachedThreads);
                    }
                    cachedThreads.clear();
                    // The delivered ad and losers still waiting for a deferred notice are spared.
                    // Successful expects are not destroyed here because they were cached.
                    for (int i = 0; i < adBiddings.size(); i++) {
                        AdBidding adBidding = adBiddings.get(i);
                        if (adBidding != successedAdBidding && !adBidding.needDelayNotifyBidding()) {
                            adBidding.destroy();
                        }
                    }
                    for (int i = 0; i < invalidAdExpects.size(); i++) {
                        invalidAdExpects.get(i).destroy();
                    }
                    for (int i = 0; i < adCommons.size(); i++) {
                        AdBidding adBidding = adCommons.get(i);
                        if (adBidding != successedAdBidding) {
                            adBidding.destroy();
                        }
                    }
                    adBiddings.clear();
                    adExpects.clear();
                    invalidAdExpects.clear();
                    adCommons.clear();
                    // destroy() was skipped while loading was in progress, so it is replayed now
                    // that loading is over.
                    if (!isForeground.get() || !isNotDestroy.get()) {
                        destroy();
                    }
                }
            });
        }
    }

    /**
     * quitSafely lets already due messages run before the looper stops. Any throwable is swallowed
     * so every thread in the list still gets its quit call.
     */
    private void stopThreads(List<HandlerThread> handlerThreads) {
        for (HandlerThread handlerThread : handlerThreads) {
            try {
                handlerThread.quitSafely();
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * isFill is set even when the ad is not delivered. With the host still active, the ad is
     * recorded and handed to the subclass on the UI thread. Otherwise an expect winner is cached
     * again, a bidding or common winner is kept so destroy() can release it, and failure is
     * reported.
     */
    private void loadAdSuccess(AdBidding adBidding) {
        adLoadInfo.isFill = true;
        if (isForeground.get() && isNotDestroy.get()) {
            successedAdBidding = adBidding;
            ecpm = adBidding.getEcpm();
            ThreadUtils.runOnUIThreadFromThread(new Runnable() {
                @Override
                public void run() {
                    onLoadAdSuccess(adBidding);
                }
            });
        } else {
            if (adBidding.adSlot.BiddingType == AdBiddingType.Expect) {
                addCachedAdBidding(adBidding);
                if (adBidding instanceof IPreloadImagesAd) {
                    ((IPreloadImagesAd) adBidding).clearPreloadedImages();
                }
            } else {
                successedAdBidding = adBidding;
            }
            loadAdFail();
        }
    }

    /**
     * Failure is always reported on the UI thread and may run after another path already reported
     * success or failure.
     */
    private void loadAdFail() {
        ThreadUtils.runOnUIThreadFromThread(new Runnable() {
            @Override
            public void run() {
                onLoadAdFail();
            }
        });
    }


    /**
     * Zero until an ad has been delivered through loadAdSuccess.
     */
    public int getEcpm() {
        return ecpm;
    }

    /**
     * Sends the deferred loss notices to the losers kept by loadBidFinish.
     */
    public void forceNotifyLossBidding() {
        for (int i = 0; i < delayNotifyBiddingAds.size(); i++) {
            delayNotifyBiddingAds.get(i).forceNotifyLossBidding();
        }
    }

    private void highestBiddingExpose() {
        for (int i = 0; i < delayNotifyBiddingAds.size(); i++) {
            delayNotifyBiddingAds.get(i).notifyHighestBiddingExpose();
        }
    }

    private void highestBiddingClick() {
        for (int i = 0; i < delayNotifyBiddingAds.size(); i++) {
            delayNotifyBiddingAds.get(i).notifyHighestBiddingClick();
        }
    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * Marks the manager destroyed at once. While loading is still in progress, release is deferred
     * to the cleanup pass, which calls this again. canDestroy keeps the release to a single run.
     */
    public void destroy() {
        isNotDestroy.set(false);
        if (!isAdLoading.get() && canDestroy) {
            canDestroy = false;
            for (int i = 0; i < delayNotifyBiddingAds.size(); i++) {
                delayNotifyBiddingAds.get(i).destroy();
            }
            if (successedAdBidding != null) {
                successedAdBidding.destroy();
            }
        }
    }

    /**
     * Returning null skips the slot in every list that uses it.
     */
    protected abstract AdBidding getAdBidding(AdSlot adSlot);

    /**
     * Called on the UI thread with the winning ad, which stays alive until destroy().
     */
    protected abstract void onLoadAdSuccess(AdBidding adBidding);

    /**
     * Called on the UI thread when no ad is delivered, including when a winner arrived after the
     * host went away.
     */
    protected abstract void onLoadAdFail();

}
