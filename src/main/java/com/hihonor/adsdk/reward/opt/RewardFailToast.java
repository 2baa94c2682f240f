/*
 * Shows a failure message as a centered custom toast, a rounded dark box with up to two lines of
 * text, and clears it three seconds later. showFailedToast checks its input and moves to the main
 * thread. There a single lazily created instance reuses or rebuilds its Toast, container and
 * TextView, shows the toast and schedules dismissTask. cleanupResources cancels the toast,
 * detaches the container and drops all three references; it runs from the delayed task, from
 * dismiss, after build errors, and before showing with an Application context. If the custom path
 * throws, ToastUtils shows the message as a plain toast instead.
 */
package com.hihonor.adsdk.reward.opt;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.common.util.ToastUtils;
import com.hihonor.adsdk.reward.R;

import java.util.Objects;

public class RewardFailToast {

    private static final String TAG = "RewardFailToast";


    /**
     * These sizes are in dp and are converted to pixels through toPx when the views are built.
     */
    private static final int CONTAINER_WIDTH = 208;

    private static final int CONTAINER_HEIGHT = 90;

    private static final int CORNER_RADIUS = 16;

    private static final int TEXT_MAX_WIDTH = 160;

    private static final int TEXT_MARGIN = 24;

    private static final int TEXT_SIZE = 16;

    private static final int MAX_LINES = 2;

    private static final String TEXT_COLOR = "";

    /**
     * Counted from each show. A new show removes the pending task first, so every message gets the
     * full delay.
     */
    private static final int DISMISS_DELAY_MS = 3000;

    // 主线程 Handler
    private final Handler handler = new Handler(Looper.getMainLooper());


    // UI 组件
    private Toast toast;

    private FrameLayout container;

    private TextView textView;


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RewardFailToast sInstance;

    private RewardFailToast() {
        // 私有构造器
    }

    /**
     * Reuses the existing toast, container and textView when they are present, so a later message
     * only changes the text. The container, and with it textView, is created once per cleanup
     * cycle. Any exception clears all three, so the next call starts from scratch.
     */
    private void createOrUpdateToast(Context context, String message) {
        try {
            if (toast == null) {
                toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            if (container == null) {
                container = createContainer(context);
                toast.setView(container);
            }

            if (Objects.nonNull(textView)) {
                textView.setText(message);
            }
        } catch (Exception e) {
            Logger.error(TAG, "createOrUpdateToast error: " + e.getMessage());
            cleanupResources();
        }
    }


    /**
     * Returns without showing anything when context is null or errorMsg is null or empty.
     * Otherwise the work runs on the main thread through TaskExecutor2.runOnMainThread.
     */
    public static void showFailedToast(Context context, String errorMsg) {
        if (context == null) {
            Logger.error(TAG, "showFailedToast: context is null");
            return;
        }

        if (TextUtils.isEmpty(errorMsg)) {
            Logger.warn(TAG, "showFailedToast: message is empty");
            return;
        }

        TaskExecutor2.runOnMainThread(() -> {
            try {
                getInstance().showInternal(context, errorMsg);
            } catch (Exception e) {
                Logger.error(TAG, "showFailedToast error: " + e.getMessage());
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    /**
     * An Application context makes the old views be discarded and rebuilt; any other context lets
     * them be reused. The pending dismissal is removed first, so it cannot cut the new message
     * short.
     */
    private void showInternal(Context context, String message) {
        Logger.info(TAG, "showInternal: message=");

        // 清除旧的回调
        handler.removeCallbacks(dismissTask);

        if (!isActivityContext(context)) {
            cleanupResources();
        }

        // 创建或更新 Toast
        createOrUpdateToast(context, message);

        // toast is null here only if building it failed and cleanup ran, in which case nothing is
        // shown and no dismissal is scheduled.
        if (Objects.nonNull(toast)) {
            toast.show();
            // 安排自动移除任务
            handler.postDelayed(dismissTask, DISMISS_DELAY_MS);
        }
    }


    /**
     * The text is 160 dp wide, centered, with 24 dp margins on every side. Longer text wraps to at
     * most two lines, and the second line ends in an ellipsis.
     */
    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);

        // 设置布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPx(TEXT_MAX_WIDTH),
            FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(toPx(TEXT_MARGIN), toPx(TEXT_MARGIN), toPx(TEXT_MARGIN),
            toPx(TEXT_MARGIN));
        textView.setLayoutParams(params);

        // 设置文本样式
        textView.setTextColor(Color.parseColor(TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(MAX_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }


    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    private static RewardFailToast getInstance() {
        if (sInstance == null) {
            synchronized (RewardFailToast.class) {
                if (sInstance == null) {
                    sInstance = new RewardFailToast();
                }
            }
        }
        return sInstance;

    }


    // 任务，用于在一定时间后自动移除 Toast
    private final Runnable dismissTask = this::cleanupResources;

    /**
     * Counts any non-null context that is not the Application as an activity context, so other
     * Context types such as a service also qualify.
     */
    private boolean isActivityContext(Context context) {
        return context != null && !(context instanceof Application);
    }

    /**
     * Builds the 208 by 90 dp rounded box. As a side effect it stores the new TextView in the
     * textView field, which createOrUpdateToast relies on to set the message.
     */
    private FrameLayout createContainer(Context context) {
        FrameLayout container = new FrameLayout(context);

        // 设置布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPx(CONTAINER_WIDTH),
            toPx(CONTAINER_HEIGHT));
        container.setLayoutParams(params);

        // 设置背景
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(context.getResources()
            .getColor(R.color.honor_ads_reward_color_CC000000));
        bg.setCornerRadius(toPx(CORNER_RADIUS));
        container.setBackground(bg);

        // 创建 TextView
        textView = createTextView(context);
        container.addView(textView);

        return container;
    }

    /**
     * Lets callers hide the toast before the delay ends; it does nothing if no instance has been
     * created yet.
     */
    public static void dismiss() {
        if (sInstance != null) {
            sInstance.cleanupResources();
        }
    }

    /**
     * The pending dismissal is removed first. Cancel and detach each catch their own failure, so a
     * failed cancel still lets the container be detached and every reference be cleared, and the
     * next show rebuilds everything.
     */
    private void cleanupResources() {
        Logger.info(TAG, "cleanupResources");
        try {
            handler.removeCallbacks(dismissTask);
            // 取消并清空 Toast
            if (Objects.nonNull(toast)) {
                try {
                    toast.cancel();
                } catch (Exception e) {
                    Logger.debug(TAG, (Object) ("Toast cancel failed: " + e.getMessage()));
                }
                toast = null;
            }

            // 从父容器中移除视图
            if (Objects.nonNull(container)) {
                try {
                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, (Object) ("Container remove failed: " + e.getMessage()));
                }
                container = null;
            }

            // 清理 TextView 引用
            textView = null;
        } catch (Exception e) {
            Logger.error(TAG, "cleanupResources error: " + e.getMessage());
        }

    }


    /**
     * Converts dp to pixels through DensityUtil so the layout keeps its size across screen
     * densities.
     */
    private int toPx(int dimensionInDp) {
        return DensityUtil.dp2px(dimensionInDp);
    }
}
