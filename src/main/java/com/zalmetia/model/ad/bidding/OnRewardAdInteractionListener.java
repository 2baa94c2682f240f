/*
 * Rewarded-ad events; onReward says whether the reward was verified, and onShowError carries a
 * code and message.
 */
package com.zalmetia.model.ad.bidding;

public interface OnRewardAdInteractionListener {
    void onExpose();
    void onClick();
    void onClose();
    void onReward(boolean rewardVerify);
    void onShowError(int errorCode, String errorMsg);
}
