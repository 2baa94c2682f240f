/*
 * A player view holder for a horizontal layout that changes only how the video is sized. It passes
 * the width and height fields it inherits to the player view, and logs and skips the call when
 * there is no player view.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;

import java.util.Objects;

/**
 * 设置横版图片的尺寸大小
 */
public class RewardHolderBaseHorizontalByMin extends PlayerViewHolder {

    private static final String TAG = "RewardHolderBaseHorizontalByMin";

    /**
     * 构造方法
     *
     * @param itemView 传入root的view
     * @param context 传入的上下文实例
     * @param onVideoPlayListener 视频填充类实例
     */
    public RewardHolderBaseHorizontalByMin(View itemView, Context context,
            OnVideoPlayListener onVideoPlayListener) {
        super(itemView, context, onVideoPlayListener);
    }

    @Override
    protected void updateVideoSize() {
        if (Objects.isNull(adPlayerView)) {
            AdLogger.warn(TAG, "AdPlayerView is null");
            return;
        }
        // The middle argument is the fixed value 1.
        adPlayerView.setVideoViewSize(videoWidth, 1, videoHeight);
    }
}
