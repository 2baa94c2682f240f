/*
 * A RewardHolderBase for a horizontal layout that sizes its video with the inherited default rule
 * instead of custom dimensions.
 */
package com.hihonor.adsdk.reward.opt;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.common.video.OnVideoPlayListener;

/**
 * 设置横版图片的尺寸大小
 */
public class RewardHolderHorizontal extends RewardHolderBase {

    /**
     * 构造方法
     *
     * @param itemView 传入root的view
     * @param context 传入的上下文实例
     * @param onVideoPlayListener 视频填充类实例
     */
    public RewardHolderHorizontal(View itemView, Context context, OnVideoPlayListener onVideoPlayListener) {
        super(itemView, context, onVideoPlayListener);
    }

    @Override
    protected void updateVideoSize() {
        // Leaves the sizing entirely to RewardHolderBase.setDefaultVideoSize.
        setDefaultVideoSize();
    }
}
