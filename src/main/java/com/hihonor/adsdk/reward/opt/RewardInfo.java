/*
 * Mutable holder for the state of one reward: the reward item and its key, start and end times,
 * whether it was granted, a count, a message and a duration. The setters store values without any
 * checks, so callers must keep them consistent with each other.
 */
package com.hihonor.adsdk.reward.opt;

import com.hihonor.adsdk.base.api.reward.RewardItem;

public class RewardInfo {

    private RewardItem reward;

    private String rewardKey;

    private long startTime;

    private long endTime;

    private boolean rewarded;

    private int rewardCount;

    private String rewardMessage;

    private long duration;

    public void setReward(RewardItem reward) {
        this.reward = reward;
    }

    public void setRewardKey(String rewardKey) {
        this.rewardKey = rewardKey;
    }

    public String getRewardMessage() {
        return rewardMessage;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public RewardItem getReward() {
        return reward;
    }

    public String getRewardKey() {
        return rewardKey;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardMessage(String rewardMessage) {
        this.rewardMessage = rewardMessage;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Takes an int and widens it into the long duration field, so a duration beyond the int range
     * cannot be set through this method.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
