package com.zalmetia.wheel.widget;

/**
 * wheel改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 调用wheel什么时候改变
	 * 
	 * @param wheel
	 *            发射改变事件的wheel轮
	 * @param oldValue
	 *            以前的值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
