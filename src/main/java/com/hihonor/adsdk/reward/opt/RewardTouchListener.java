/*
 * Records tap position, pressure and timing into protected fields for subclasses, and tells taps
 * apart from slides. Down stores the position, pressure, time and tool type. Up fills the up
 * position, the down/up pressure pair and the up time only when the finger stayed within the slop.
 */
package com.hihonor.adsdk.reward.opt;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.adsdk.base.bean.TouchRecord;
import com.hihonor.adsdk.common.log.Logger;

/**
 * touch监听
 *
 */
public class RewardTouchListener implements View.OnTouchListener {
    private static final String TAG = "RewardTouchListener";

    /**
     * 用户手指滑动阈值，超过该值视为滑动事件
     */
    private static final int TOUCH_SLOP = 20;

    /**
     * Held from the down event until up, so both pressures can be stored together in
     * pressurePoint.
     */
    private float downPressure;

    /**
     * 下按坐标
     */
    protected Point downPoint = new Point();

    /**
     * 上抬坐标
     */
    protected Point upPoint = new Point();

    /**
     * 上抬和下按的压力值
     */
    protected PointF pressurePoint = new PointF();

    /**
     * 保存触摸事件
     */
    protected final TouchRecord touchRecord = new TouchRecord();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        Logger.debug(TAG, "onTouch: " + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set((int) event.getX(), (int) event.getY());
                downPressure = event.getPressure();
                touchRecord.setDownTime(System.currentTimeMillis());
                touchRecord.setToolType(event.getToolType(0));
                break;
            case MotionEvent.ACTION_MOVE:
                // do nothing
                break;
            case MotionEvent.ACTION_UP:
                // Movement is measured from the down point on each axis separately. For example,
                // down at (100,100) and up at (115,118) counts as a tap, but up at (125,100) is a
                // slide.
                if (Math.abs(event.getX() - downPoint.x) < TOUCH_SLOP
                        && Math.abs(event.getY() - downPoint.y) < TOUCH_SLOP) {
                    upPoint.set((int) event.getX(), (int) event.getY());
                    float p2 = event.getPressure();
                    pressurePoint.set(downPressure, p2);
                    touchRecord.setUpTime(System.currentTimeMillis());
                } else {
                    Logger.debug(TAG, "onTouch: Slide Event");
                    // Returning true consumes a slide's up event, so the view's own click handling
                    // does not see it. The up fields keep whatever an earlier tap stored.
                    return true;
                }
                break;
            default:
                Logger.info(TAG, "onTouch,other event");
        }
        // Taps and all other events return false so the view still processes them, including its
        // click.
        return false;
    }
}
