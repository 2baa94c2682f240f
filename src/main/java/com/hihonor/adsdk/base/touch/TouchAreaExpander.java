/*
 * Enlarges a target view's clickable area around its centre by a dp amount that comes from the ad
 * and is capped at MAX_EXPAND_DP. There are two ways to do this: a TouchDelegate set on the
 * container, or a transparent overlay child whose clicks are passed on to the target. Both paths
 * defer the work through runWhenLaidOut so that sizes are known. Each maps the target into
 * container coordinates, builds a square of expandPx around its centre, and trims it with
 * clipHotZone so it stays clear of the four exclude views. If the trimmed area is smaller than the
 * target along either axis, the target is made non-clickable so only the trimmed area reacts. The
 * overlay carries a fixed id, which lets removeExpandedOverlay find and drop it.
 */
package com.hihonor.adsdk.base.touch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.ClickForwarder;
import com.hihonor.adsdk.common.util.DisplayUtils;
import com.hihonor.adsdk.common.util.ViewUtils;

/**
 * 辅助工具类，用于扩展指定 View 的可点击热区。
 *
 * @see #updateHotZoneByTouchDelegate(BaseAd, ViewGroup, View, View[])
 * @see #updateHotZoneByOverlay(BaseAd, ViewGroup, View, View[])
 */
public final class TouchAreaExpander {

    // 日志前缀
    private static final String TAG = "TouchAreaExpander";

    // 允许外扩的最大 dp
    public static final int MAX_EXPAND_DP = 128;

    /**
     * 私有化构造函数
     */
    private TouchAreaExpander() {
    }

    /**
     * Maps rect from targetView's coordinates into the container's. When targetView is not under
     * container, the fallback uses window positions: a target at (300, 500) and a container at
     * (100, 450) give (200, 50). offsetTo moves the rect's top-left corner to that point, which
     * matches the other path only for rects whose origin is (0, 0); every caller here passes such
     * a rect.
     */
    private static void offsetRectToContainer(ViewGroup container, View targetView, Rect rect) {
        try {
            container.offsetDescendantRectToMyCoords(targetView, rect);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "offsetRectToContainer, view is not a descendant of container, fallback to "
                    + "window, msg: %s", e.getMessage());
            int[] targetLocation = new int[2];
            targetView.getLocationInWindow(targetLocation);
            int[] containerLocation = new int[2];
            container.getLocationInWindow(containerLocation);
            rect.offsetTo(targetLocation[0] - containerLocation[0], targetLocation[1] - containerLocation[1]);
        }
    }

    /**
     * 使用 TouchDelegate 的方式，扩展指定 View 的可点击热区。
     *
     * <p><b>注意：</b>
     * 使用 TouchDelegate 无法将可点击热区扩展到父视图之外。
     * 外扩尺寸由 {@link #getClampedExpandDp(BaseAd)} 获取，最大为 {@link #MAX_EXPAND_DP}。</p>
     *
     * @param baseAd        广告基类，用于获取外扩尺寸
     * @param container     广告容器
     * @param targetView    需要扩展热区的目标 View
     * @param excludeViews  指定不包含在外扩范围内的 View，共 4 个，依次为起始、上方、结束、下方
     * @see #updateHotZoneByOverlay(BaseAd, ViewGroup, View, View[])
     */
    public static void updateHotZoneByTouchDelegate(BaseAd baseAd,
                                                    ViewGroup container,
                                                    View targetView,
                                                    View[] excludeViews) {
        if (baseAd == null || container == null || targetView == null) {
            Logger.error(TAG, "updateHotZoneByTouchDelegate, param baseAd, container or targetView is null");
            return;
        }
        final int expandDp = getClampedExpandDp(baseAd);
        // Zero or a negative value means no expansion, so the target goes back to being clickable
        // and focusable with no delegate.
        if (expandDp <= 0) {
            Logger.info(TAG, "updateHotZoneByTouchDelegate, No need to modify the hot zone, expandDp: " + expandDp);
            clearTouchDelegate(container, targetView);
            return;
        }
        // Sizes and positions are 0 before layout, hence the deferral. isShown is checked when the
        // task runs because visibility may change in the meantime.
        runWhenLaidOut(container, () -> {
            if (!targetView.isShown()) {
                Logger.info(TAG, "updateHotZoneByTouchDelegate, targetView is not shown, skip setting");
                clearTouchDelegate(container, targetView);
                return;
            }
            applyTouchDelegateInternal(container, targetView, expandDp, excludeViews);
        });
    }

    /**
     * 获取视图在外部容器坐标系中的位置。
     *
     * <pre>
     * +-----------------------------------+
     * |    +-------+                      |
     * |    |       |                      |
     * |    |       |                      |
     * |    +-------+                      |
     * |    container                      |
     * +-----------------------------------+
     * </pre>
     *
     * @param srcView           用于返回指定视图在给定容器中的位置信息
     * @param targetContainer   外部容器
     * @return                  Rect 基于容器的视图边界信息
     */
    public static Rect getViewRectInContainer(View srcView, ViewGroup targetContainer) {
        // Starts in the view's own space: a 40x40 view placed at (200, 10) in the container
        // becomes (200, 10, 240, 50).
        final Rect targetViewRectInContainer = new Rect(0, 0, srcView.getWidth(), srcView.getHeight());
        offsetRectToContainer(targetContainer, srcView, targetViewRectInContainer);
        return targetViewRectInContainer;
    }

    /**
     * 裁剪目标区域，排除指定视图的矩形区域，确保最终区域不与指定视图重叠。
     *
     * <p>该方法将 {@code targetRect} 调整，使其不包含 {@code excludeViews} 中的任何可见视图。</p>
     *
     * <pre>
     * +-----------------------------------+
     * |    +-------+~~~~~~~~~~~~~~~~~~~~~~|
     * |    |       |~~~~~~~~~~~~~~~~~~~~~~|
     * |    |       |~~~~~~~~~~~~~~~~~~~~~~|
     * |    +-------+~~~~~~~~~~~~~~~~~~~~~~|
     * |    container                      |
     * +-----------------------------------+
     * </pre>
     *
     * @param targetRect    目标区域的矩形，将被裁剪以排除指定的视图区域
     * @param container     包含该区域的外部容器
     * @param excludeViews  指定不包含在目标区域的视图数组，共 4 个，依次为起始、上方、结束、下方
     */
    public static void clipHotZone(Rect targetRect, ViewGroup container, View[] excludeViews) {
        // Anything other than exactly four entries skips clipping and leaves targetRect unchanged.
        if (excludeViews == null || excludeViews.length != 4) {
            return;
        }

        // 这里考虑了 RTL 布局，扩展区域不能和 excludeViews 中的组件重叠。
        boolean isRtl = ViewUtils.isRtl(container);
        // In RTL, index 2 lies on the physical left and index 0 on the right, so start and end are
        // swapped to match the left and right edges.
        View startView = isRtl ? excludeViews[2] : excludeViews[0];
        View endView = isRtl ? excludeViews[0] : excludeViews[2];
        if (startView != null && startView.getVisibility() == View.VISIBLE) {
            Rect startRect = new Rect(0, 0, startView.getWidth(), startView.getHeight());
            offsetRectToContainer(container, startView, startRect);
            // Each visible exclude view pushes the facing edge away from itself. Example: a left
            // edge of 150 next to a start view ending at 180 becomes 180, while a view that
            // already ends left of the rect leaves the edge unchanged. Heavy overlap can push left
            // past right and invert the rect.
            targetRect.left = Math.max(targetRect.left, startRect.right);
        }
        if (endView != null && endView.getVisibility() == View.VISIBLE) {
            Rect endRect = new Rect(0, 0, endView.getWidth(), endView.getHeight());
            offsetRectToContainer(container, endView, endRect);
            targetRect.right = Math.min(targetRect.right, endRect.left);
        }
        if (excludeViews[1] != null && excludeViews[1].getVisibility() == View.VISIBLE) {
            Rect topRect = new Rect(0, 0, excludeViews[1].getWidth(), excludeViews[1].getHeight());
            offsetRectToContainer(container, excludeViews[1], topRect);
            targetRect.top = Math.max(targetRect.top, topRect.bottom);
        }
        if (excludeViews[3] != null && excludeViews[3].getVisibility() == View.VISIBLE) {
            Rect bottomRect = new Rect(0, 0, excludeViews[3].getWidth(), excludeViews[3].getHeight());
            offsetRectToContainer(container, excludeViews[3], bottomRect);
            targetRect.bottom = Math.min(targetRect.bottom, bottomRect.top);
        }
    }

    /**
     * 获取指定视图的热区矩形区域，基于视图的中心点。并基于传入的扩展区域调整热区的边界（可选）。
     *
     * <p>如果 {@code expandRect} 为 null，则热区将是视图的原始边界。</p>
     *
     * @param targetView 指定视图
     * @param expandRect   扩展热区的矩形，如果为 null 则不做扩展
     * @return Rect 视图的热区矩形，基于扩展区域调整
     */
    public static Rect getHotZoneRect(View targetView, Rect expandRect) {
        // The result is in targetView's own coordinates, and each expandRect field is a distance
        // from the centre, not from an edge. Example: a 40x40 view with 100 on every side gives
        // (-80, -80, 120, 120).
        final int width = targetView.getWidth();
        final int height = targetView.getHeight();
        final int centerX = width / 2;
        final int centerY = height / 2;
        final Rect hotZoneRect = new Rect();
        if (expandRect != null) {
            hotZoneRect.left = centerX - expandRect.left;
            hotZoneRect.top = centerY - expandRect.top;
            hotZoneRect.right = centerX + expandRect.right;
            hotZoneRect.bottom = centerY + expandRect.bottom;
        } else {
            hotZoneRect.set(0, 0, width, height);
        }
        return hotZoneRect;
    }

    /**
     * Clears whatever delegate the container holds and lets the target click and take focus on its
     * own again.
     */
    private static void clearTouchDelegate(ViewGroup container, View targetView) {
        container.setTouchDelegate(null);
        targetView.setClickable(true);
        targetView.setFocusable(true);
    }

    private static void applyTouchDelegateInternal(ViewGroup container,
                                                   View targetView,
                                                   int expandDp,
                                                   View[] excludeViews) {
        final int expandPx = DisplayUtils.dp2px(container.getContext(), (float) expandDp);
        Rect targetViewRectInContainer = getViewRectInContainer(targetView, container);
        Rect hotZoneRect = getHotZoneRect(targetView, new Rect(expandPx, expandPx, expandPx, expandPx));
        Logger.info(TAG, "applyTouchDelegateInternal, expandPx: " + expandPx + ", targetViewRect: "
                + targetViewRectInContainer + ", hotZoneRect: " + hotZoneRect);

        // Shifts the view-space zone by the view's container offset. Example: (-80, -80, 120, 120)
        // with the view at (200, 10) gives (120, -70, 320, 130).
        Rect hotZoneRectInContainer = new Rect(hotZoneRect.left + targetViewRectInContainer.left,
                hotZoneRect.top + targetViewRectInContainer.top,
                hotZoneRect.right + targetViewRectInContainer.left,
                hotZoneRect.bottom + targetViewRectInContainer.top);
        clipHotZone(hotZoneRectInContainer, container, excludeViews);

        // When the zone is narrowed, the target becomes non-clickable so touches on its
        // clipped-off part do nothing. HotZoneTouchDelegate then clicks it with performClick on an
        // UP inside the zone.
        final boolean isHotZoneNarrowed = hotZoneRectInContainer.width() < targetView.getWidth()
                || hotZoneRectInContainer.height() < targetView.getHeight();
        if (isHotZoneNarrowed) {
            targetView.setClickable(false);
            targetView.setFocusable(false);
            container.setTouchDelegate(new HotZoneTouchDelegate(hotZoneRectInContainer,
                    targetView,
                    hotZoneRect,
                    targetViewRectInContainer));
        } else {
            // The zone is at least the view's size, so the view keeps its own click handling and
            // the standard TouchDelegate only routes touches inside the enlarged rect to it.
            targetView.setClickable(true);
            targetView.setFocusable(true);
            container.setTouchDelegate(new TouchDelegate(hotZoneRectInContainer, targetView));
        }
        Logger.info(TAG, "applyTouchDelegateInternal applied, isHotZoneSmaller: " + isHotZoneNarrowed
                + ", delegateRect: " + hotZoneRectInContainer);
    }

    /**
     * 通过动态添加一个透明的占位 View 来扩大目标区域的可点击范围。
     *
     * <p>该方法在容器中目标 View 上方添加一个透明的占位 View（即 {@code expandView}）来扩展热区，
     * 点击该占位 View 会转发给目标 View。
     * 该占位 View 的尺寸会根据 {@code expandDp} 进行调整，并排除 {@code excludeViews} 所占区域。
     * <b>注意：</b> 扩大区域不会超出父容器的范围。</p>
     *
     * @param baseAd        广告基类，用于获取外扩尺寸
     * @param container     广告容器
     * @param targetView    需要扩展热区的目标 View
     * @param excludeViews  指定不包含在外扩范围内的 View，共 4 个，依次为起始、上方、结束、下方
     * @see #updateHotZoneByTouchDelegate(BaseAd, ViewGroup, View, View[])
     */
    public static void updateHotZoneByOverlay(BaseAd baseAd,
                                              ViewGroup container,
                                              View targetView,
                                              View[] excludeViews) {
        if (baseAd == null || container == null || targetView == null) {
            Logger.error(TAG, "updateHotZoneByOverlay, param baseAd, container or targetView is null");
            return;
        }
        // Drops the overlay from an earlier call and restores clickability before any early
        // return, so a zero expandDp leaves the target in plain, clickable form.
        removeExpandedOverlay(container);
        targetView.setClickable(true);

        final int expandDp = getClampedExpandDp(baseAd);
        if (expandDp <= 0) {
            Logger.info(TAG, "updateHotZoneByOverlay, No need to modify the hot zone, expandDp:" + expandDp);
            return;
        }

        Logger.info(TAG, "updateHotZoneByOverlay, expandDp: " + expandDp);
        runWhenLaidOut(container, () -> {
            if (!targetView.isShown()) {
                Logger.info(TAG, "updateHotZoneByOverlay, No need to modify the hot zone, targetView is not shown");
                return;
            }

            final int expandPx = DisplayUtils.dp2px(container.getContext(), (float) expandDp);
            Rect targetViewRectInContainer = getViewRectInContainer(targetView, container);
            final Point centerPoint = new Point(targetViewRectInContainer.left + targetView.getWidth() / 2,
                    targetViewRectInContainer.top + targetView.getHeight() / 2);
            Rect targetRect = new Rect(centerPoint.x, centerPoint.y, centerPoint.x, centerPoint.y);
            // The rect starts as the single centre point, and insetting by -expandPx grows it by
            // expandPx on each side. Example: centre (220, 30) with 100 px gives (120, -70, 320,
            // 130).
            targetRect.inset(-expandPx, -expandPx);
            clipHotZone(targetRect, container, excludeViews);
            Logger.info(TAG, "updateHotZoneByOverlay, targetRect a: " + targetRect);
            Rect containerBounds = new Rect(0, 0, container.getWidth(), container.getHeight());
            // The overlay is a real child, so it is limited to the container. For a 400x100
            // container, (120, -70, 320, 130) becomes (120, 0, 320, 100); intersect leaves the
            // rect unchanged when there is no overlap.
            targetRect.intersect(containerBounds);
            Logger.info(TAG, "updateHotZoneByOverlay, targetRect b: " + targetRect
                    + ", containerBounds: " + containerBounds);

            // When the overlay is smaller than the target, the target stops clicking on its own so
            // only the overlay area triggers it.
            final boolean isSmallerThanAdView = targetRect.width() < targetView.getWidth()
                    || targetRect.height() < targetView.getHeight();
            if (isSmallerThanAdView) {
                targetView.setClickable(false);
            } else {
                targetView.setClickable(true);
            }

            View expandView = createOverlayView(container, targetRect);
            View.OnClickListener listener = ClickForwarder.createClickListener(targetView);
            expandView.setOnClickListener(listener);
            container.addView(expandView);
            // Moves the overlay to the top of the container's child order so it receives touches
            // before the target beneath it.
            expandView.bringToFront();
        });
    }

    /**
     * 移除容器中的扩展 View。
     *
     * <p>该方法查找 ID 为 {@code honor_ads_close_expanded} 的 View 并将其从容器中移除</p>
     *
     * @param container 广告容器
     */
    public static void removeExpandedOverlay(ViewGroup container) {
        if (container == null) {
            return;
        }
        View expandedView = container.findViewById(R.id.honor_ads_close_expanded);
        if (expandedView != null) {
            container.removeView(expandedView);
        }
    }

    private static View createOverlayView(ViewGroup container, Rect targetRect) {
        View expandView = new View(container.getContext());
        expandView.setId(R.id.honor_ads_close_expanded);
        // Clipping can invert the rect (left greater than right), so negative sizes are floored to
        // 0 and the overlay is then just empty.
        final int width = Math.max(0, targetRect.width());
        final int height = Math.max(0, targetRect.height());
        // Margins are counted from inside the padding. In RTL, the start margin is the gap between
        // the rect's right edge and the container's inner right edge: a width of 400, a right edge
        // of 320 and right padding of 8 give 72.
        final int startMargin = ViewUtils.isRtl(container) ? container.getWidth() - targetRect.right
                - container.getPaddingRight() :
                targetRect.left - container.getPaddingLeft();
        final int topMargin = targetRect.top - container.getPaddingTop();
        expandView.setLayoutParams(createOverlayLayoutParams(container, width, height, startMargin, topMargin));
        return expandView;
    }

    private static ViewGroup.LayoutParams createOverlayLayoutParams(ViewGroup container,
                                                                    int width,
                                                                    int height,
                                                                    int startMargin,
                                                                    int topMargin) {
        ViewGroup.LayoutParams lp;
        // Each known container type gets params that pin the overlay to the top-start corner so
        // the margins alone set its position. All of them extend MarginLayoutParams, which makes
        // the cast below succeed.
        if (container instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(width, height);
            clp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp = clp;
        } else if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
            lp = rlp;
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            flp.gravity = Gravity.TOP | Gravity.START;
            lp = flp;
        } else {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
        marginLayoutParams.topMargin = topMargin;
        marginLayoutParams.setMarginStart(startMargin);
        return lp;
    }

    /**
     * 获取扩展热区尺寸并进行裁剪。
     *
     * <p>该方法根据传入的 {@link BaseAd} 对象获取 {@code expandDp} 参数，
     * 并返回该值和预定义的 {@code MAX_EXPAND_DP} 常量中较小的一个。</p>
     *
     * @param baseAd 广告对象，用于获取 {@code expandDp} 参数，表示热区的扩展大小。
     * @return 扩展热区尺寸，单位为 dp，最大不超过 {@code MAX_EXPAND_DP} 定义的值。
     */
    public static int getClampedExpandDp(BaseAd baseAd) {
        if (baseAd == null) {
            return 0;
        }
        // Caps the ad's size at 128, so 200 gives 128. Negative values pass through unchanged, and
        // both callers treat them as no expansion.
        return Math.min(MAX_EXPAND_DP, baseAd.getSkipHotZoneSize());
    }

    /**
     * 在给定的 View 完成布局后执行指定的任务。
     *
     * <p>如果 {@code view} 已经布局并且没有布局请求，任务会被 post 执行；
     * 如果 {@code view} 尚未附加到窗口，会在附加后重新判断；
     * 否则会在下一次全局布局完成后执行。</p>
     *
     * @param view     需要在其布局完成后执行的 View。
     * @param runnable 要在 {@code view} 布局完成后执行的任务。
     */
    public static void runWhenLaidOut(View view, Runnable runnable) {
        if (view == null || runnable == null) {
            return;
        }

        if (view.isLaidOut() && !view.isLayoutRequested()) {
            // post defers the runnable even when layout is already done, so it never runs inside
            // this call.
            view.post(runnable);
            return;
        }

        // Not yet attached: waits for the attach event and then repeats the whole check. The
        // listener removes itself first so it acts only once.
        if (!view.isAttachedToWindow()) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    runWhenLaidOut(v, runnable);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return;
        }

        ViewTreeObserver vto = view.getViewTreeObserver();
        // A dead observer cannot deliver layout callbacks, so the runnable is simply posted.
        if (!vto.isAlive()) {
            view.post(runnable);
            return;
        }

        // Runs after the next layout pass. The observer is fetched again from the view because the
        // earlier one may no longer be alive, and the listener removes itself so the runnable runs
        // only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                runnable.run();
            }
        });
    }
}
