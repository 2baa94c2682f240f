/*
 * Lends out video player instances from a single shared pool, reusing them where it can and
 * creating new ones otherwise. Each player the pool holds sits in one of three lists: idle (free
 * to hand out), occupied (lent out through an acquire call) or recycled (handed out by
 * obtainIdlePlayer, and findable again by key). acquirePlayer takes a recycled player whose key
 * matches, then any idle one, and only then creates a player; releasePlayer moves occupied players
 * back to idle. Every public method that changes the lists synchronizes on the pool instance.
 */
package com.hihonor.adsdk.common.video.exo.googleplayer;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.adsdk.common.SdkContext;
import com.hihonor.adsdk.common.config.AdConfig;
import com.hihonor.adsdk.common.log.Logger;

import java.util.LinkedList;

public class ExoPlayerPool {

    private static final String TAG = "ExoPlayerPool";

    /**
     * Upper bound on playerCount; both creation paths check it before they count a new player.
     */
    private int maxPoolSize = AdConfig.INSTANCE.getConfig().poolSize;

    /**
     * Counts the players the pool has taken on, whether through acquirePlayer or
     * insurePlayerAvailable; a ready player is counted only while the count is below maxPoolSize.
     */
    private int playerCount = 0;

    private LinkedList<GoogleExoVideoPlayer> recycledPlayers;

    private LinkedList<GoogleExoVideoPlayer> occupiedPlayers;

    private LinkedList<GoogleExoVideoPlayer> idlePlayers;

    private Context context;

    public ExoPlayerPool() {
        recycledPlayers = new LinkedList<>();
        occupiedPlayers = new LinkedList<>();
        idlePlayers = new LinkedList<>();
    }

    public static ExoPlayerPool getInstance() {
        return ExoPlayerPool.SingletonHolder.instance;
    }

    public synchronized GoogleExoVideoPlayer acquirePlayer() {
        // Falls back to the SDK's application context when no context has been stored yet.
        return acquirePlayer(null, this.context != null ? this.context : SdkContext.getInstance().getApplicationContext());
    }

    public synchronized GoogleExoVideoPlayer acquirePlayer(Context activityContext) {
        if (activityContext != null) {
            // Keeps only the application context, and replaces any context stored before.
            this.context = activityContext.getApplicationContext();
        }
        return acquirePlayer(null, this.context != null ? this.context : SdkContext.getInstance().getApplicationContext());
    }

    public GoogleExoVideoPlayer acquirePlayer(String key) {
        return acquirePlayer(key, context != null ? context : SdkContext.getInstance().getApplicationContext());
    }

    public synchronized GoogleExoVideoPlayer obtainIdlePlayer() {
        GoogleExoVideoPlayer exoVideoPlayer = idlePlayers.poll();
        if (exoVideoPlayer == null) {
            // With no idle player, null is returned rather than a recycled player another caller
            // may still be driving.
            return null;
        }
        // The player goes to the recycled list, not the occupied one, so releasePlayer resets it
        // but leaves it pooled, and a keyed acquire can find it later.
        addToRecycled(exoVideoPlayer);
        return exoVideoPlayer;
    }

    /**
     * Reuses a pooled player if one is available; otherwise creates a new one,
     * which is only tracked by the pool while the pool size limit is not reached.
     */
    public synchronized GoogleExoVideoPlayer acquirePlayer(String key, Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        GoogleExoVideoPlayer player1 = getAvailablePlayer(key);
        if (player1 != null) {
            markOccupied(player1);
            return player1;
        } else {
            GoogleExoVideoPlayer player2 = createPlayer(this.context != null ? this.context : context);
            // Over the limit, or if the player is not ready, the new player is still returned but
            // not tracked. For example, with maxPoolSize 2 and playerCount 2, the caller gets a
            // player outside the lists, and releasePlayer will destroy it.
            if (playerCount < maxPoolSize && player2.isReady()) {
                playerCount++;
                markOccupied(player2);
            }
            Logger.v(TAG, (Object) ("return player2:" + player2));
            return player2;
        }
    }

    private GoogleExoVideoPlayer findRecycledPlayer(String key) {
        for (GoogleExoVideoPlayer player : recycledPlayers) {
            // key is never empty here, because getAvailablePlayer only searches by a non-empty
            // key.
            if (key.equals(player.acquirePlayer())) {
                // Removing inside the loop is done just before returning, so the iteration never
                // continues after the list has changed.
                recycledPlayers.remove(player);
                return player;
            }
        }
        return null;
    }

    private GoogleExoVideoPlayer getAvailablePlayer(String key) {
        GoogleExoVideoPlayer player;
        if (TextUtils.isEmpty(key)) {
            player = idlePlayers.poll();
        } else {
            player = findRecycledPlayer(key);
            Logger.i(TAG, "getAvaliablePlayer:" + player);
            if (player == null) {
                player = idlePlayers.poll();
            }
        }
        return player;
    }

    public synchronized void insurePlayerAvailable(Context activityContext) {
        Logger.i(TAG, "insurePlayerAvailable, poolSize = " + playerCount);
        // Creates a spare player only when no idle player is left and the limit allows it. A
        // player that is not ready is dropped without being counted.
        if (idlePlayers.isEmpty() && playerCount < maxPoolSize && activityContext != null) {
            GoogleExoVideoPlayer player = createPlayer(activityContext);
            if (!player.isReady()) {
                return;
            }
            idlePlayers.add(player);
            playerCount++;
            Logger.i(TAG, "insurePlayerAvailable, create new player, poolSize = " + playerCount);
        }
    }

    private synchronized GoogleExoVideoPlayer createPlayer(Context context) {
        Logger.d(TAG, "createPlayer");
        return new GoogleExoVideoPlayer(context);
    }

    public synchronized void releasePlayer(GoogleExoVideoPlayer player) {
        // Every player is reset first, whichever branch follows.
        player.resetPlayer();
        if (occupiedPlayers.remove(player)) { // a pooled player is not destroyed but moved to the idle queue
            returnToIdle(player);
        } else { // a player the pool does not hold is released for real
            // Idle and recycled players stay pooled after the reset; only players no list holds
            // are destroyed.
            if (!idlePlayers.contains(player) && !recycledPlayers.contains(player)) {
                Logger.d(TAG, "realRelease:" + player);
                player.release();
            }
        }
    }

    private void markOccupied(GoogleExoVideoPlayer player) {
        Logger.d(TAG, "occupied:" + player);
        if (!occupiedPlayers.contains(player)) {
            occupiedPlayers.add(player);
        }
    }

    private synchronized void returnToIdle(GoogleExoVideoPlayer player) {
        Logger.d(TAG, "idel:" + player);
        if (!idlePlayers.contains(player)) {
            idlePlayers.add(player);
        }
    }

    private synchronized void addToRecycled(GoogleExoVideoPlayer player) {
        Logger.d(TAG, "recycle:" + player);
        if (!recycledPlayers.contains(player)) {
            recycledPlayers.add(player);
        }
    }

    private static final class SingletonHolder {
        /**
         * The holder class creates the instance on the first getInstance call.
         */
        private static final ExoPlayerPool instance = new ExoPlayerPool();
    }
}
