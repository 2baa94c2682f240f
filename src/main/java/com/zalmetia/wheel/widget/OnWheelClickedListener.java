package com.zalmetia.wheel.widget;

/**
 * Wheel项单击的监听器接口
 */
public interface OnWheelClickedListener {
	/**
	 * 调用wheel项是单击
	 *
	 * @param wheel
	 *            发射单击事件的wheel轮
	 * @param itemIndex
	 *            用户单击的项
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
