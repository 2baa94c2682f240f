package com.hihonor.adsdk.reward.opt;

/**
 * 激励视频按钮事件回调
 *
 */
public interface RewardStateCallback {
    /**
     * 激励视频 点击主按钮
     */
    void onPrimaryAction();

    /**
     * 激励视频 点击二级按钮
     */
    void onSecondaryAction();

    /**
     * 激励视频 点击三级按钮
     */
    void onTertiaryAction();
}
