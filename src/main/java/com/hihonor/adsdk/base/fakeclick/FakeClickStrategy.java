package com.hihonor.adsdk.base.fakeclick;

/**
 * 假点击检测策略接口
 */
public interface FakeClickStrategy {

    /**
     * 检测是否为虚假点击
     * @return 检测结果
     */
    DetectResult detect();

    /**
     * 重置策略状态
     */
    void reset();
}
