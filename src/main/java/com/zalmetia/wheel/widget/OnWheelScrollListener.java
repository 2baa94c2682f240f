package com.zalmetia.wheel.widget;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 当Wheel开始滚动时调用
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 当Wheel结束滚动时调用
	 */
	void onScrollingFinished(WheelView wheel);
}
