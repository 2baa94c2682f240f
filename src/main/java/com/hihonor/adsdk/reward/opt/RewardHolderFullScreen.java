/*
 * Sizes the reward video for a full-screen holder by passing the holder's width and height, with 1
 * between them, to the player view; with no player view it only logs a warning and leaves sizing
 * unchanged.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;

import java.util.Objects;

public class RewardHolderFullScreen extends PlayerViewHolder {

    private static final String TAG = "RewardHolderFullScreen";

    public RewardHolderFullScreen(View view, Context context, OnVideoPlayListener videoPlayListener) {
        super(view, context, videoPlayListener);
    }

    @Override
    protected void prepareVideoView() {
        if (Objects.isNull(playerView)) {
            Logger.warn(TAG, "AdPlayerView is null");
            return;
        }
        playerView.setVideoViewSize(width, 1, height);
    }
}
