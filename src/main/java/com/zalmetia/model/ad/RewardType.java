/*
 * Kinds of reward a rewarded ad can grant, with None meaning that no reward is given.
 */
package com.zalmetia.model.ad;

public enum RewardType
{
    /**
     *6小时vip
     **/
    Vip,

    /**
     *2小时vip
     **/
    Vip1,

    /**
     *免广告
     **/
    Ad,

    /**
     *动态码空间
     **/
    Space,

    /**
     *批量制码
     **/
    BatchCode,

    /**
     *没有奖励
     **/
    None
}
