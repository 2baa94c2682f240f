/*
 * Forwards a gesture that starts inside the delegate rectangle to the target view, rewriting
 * coordinates into the view's local space, and cancels the gesture when a later move or pointer
 * event falls outside the hot zone. The pressed flag links the events of one gesture. It is set by
 * a DOWN inside the delegate rectangle and cleared by a cancel, an UP or a CANCEL, and any event
 * that arrives while it is false returns false. The delegate rectangle is in container
 * coordinates, the hot zone is in view coordinates, and viewRect is the offset that converts one
 * into the other.
 */
package com.hihonor.adsdk.base.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * HotZoneTouchDelegate 用于处理触摸事件的自定义代理，处理目标视图的热区点击事件。
 * 1、按下时判断触摸是否发生在委托区域内，之后根据触摸点是否在热区内决定继续分发还是取消。
 * 2、将触摸事件的位置转换为目标视图的局部坐标，并分发给目标视图。
 */
public class HotZoneTouchDelegate extends TouchDelegate {

    // 类成员变量：委托矩形、目标视图、热区矩形、目标视图矩形
    private final Rect delegateRect;
    private final View view;
    private final Rect hotZoneRect;
    private final Rect viewRect;

    private boolean pressed;

    /**
     * 创建 HotZoneTouchDelegate 实例
     *
     * @param delegateRect 触摸代理的矩形区域，位于容器坐标系中。
     * @param view 被触摸的目标视图，处理触摸事件的具体 View。
     * @param hotZoneRect 热区矩形，位于目标视图坐标系中。
     * @param viewRect 目标视图在容器中的矩形区域。
     */
    public HotZoneTouchDelegate(Rect delegateRect,
                                View view,
                                Rect hotZoneRect,
                                Rect viewRect) {
        super(delegateRect, view);
        this.delegateRect = delegateRect;
        this.view = view;
        this.hotZoneRect = hotZoneRect;
        this.viewRect = viewRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 判断触摸是否在委托矩形内
        boolean hitDelegateRect = delegateRect.contains(x, y);

        // 计算触摸点相对于目标视图的局部坐标
        int localX = x - viewRect.left;
        // Example: a touch at (130, 60) with viewRect at left 100, top 40 gives local (30, 20).
        // The hot zone can extend past the view's own bounds, so local values may be negative or
        // larger than the view's size.
        int localY = y - viewRect.top;
        // 检查局部坐标是否在热区内
        boolean hitHotZoneRect = hotZoneRect.contains(localX, localY);

        // 根据不同的触摸动作进行处理
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 如果按下发生在委托区域内，则开始处理触摸事件
                if (hitDelegateRect) {
                    pressed = true;
                    event.setLocation(localX, localY);
                    view.dispatchTouchEvent(event);
                    return true;
                }
                pressed = false;
                return false;
            // 移动及多指事件
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (!pressed) {
                    return false;
                }
                // 如果触摸事件在热区内，则传递触摸事件
                if (hitHotZoneRect) {
                    event.setLocation(localX, localY);
                    view.dispatchTouchEvent(event);
                    return true;
                }
                // 如果触摸在热区外，取消触摸事件
                event.setAction(MotionEvent.ACTION_CANCEL);
                // The event, now rewritten to CANCEL, ends the view's pressed state. Because
                // pressed is then cleared, the remaining events of this gesture return false.
                view.dispatchTouchEvent(event);
                // 重置按下状态
                pressed = false;
                return true;
            // 抬起或取消事件
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressed) {
                    return false;
                }
                // 设置触摸位置
                event.setLocation(localX, localY);
                view.dispatchTouchEvent(event);
                // 如果抬起发生在热区内，执行点击
                if (event.getActionMasked() == MotionEvent.ACTION_UP && hitHotZoneRect && !view.isClickable()) {
                    // A clickable view can click itself from the dispatched UP, so this runs only
                    // for a non-clickable target. TouchAreaExpander sets the target up that way
                    // when the hot zone is narrower than the view.
                    view.performClick();
                }
                // 重置按下状态
                pressed = false;
                return true;
            default:
                return false;
        }
    }
}
