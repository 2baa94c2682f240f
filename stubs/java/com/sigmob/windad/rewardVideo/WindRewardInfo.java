// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo
{
    public boolean isReward()
    {
        return false;
    }
}
