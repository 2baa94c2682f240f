/*
 * Judges whether the current click is fake from the calling thread's stack, examining only the
 * first N frames. N is the configured FAKE_CLICK_STACK_DEPTH, capped at the stack length. A click
 * is real when the frame just before the first Handler.handleCallback starts with android.view;
 * having no handleCallback within the window counts as fake. Each result carries the window's
 * frames as text, the strategy id and elapsed milliseconds.
 */
package com.hihonor.adsdk.base.fakeclick;

import com.hihonor.adsdk.base.AdConfig;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 深度限制策略
 *
 * 只在前 depth 帧内查找第一个 handleCallback，
 * 其前一帧以 android.view 包名开头为合法点击，否则为虚假点击；
 * 未找到 handleCallback 时判为虚假点击并返回堆栈信息
 */
public class DepthLimitedStrategy implements FakeClickStrategy {
    private static final String TAG = "DepthLimitedStrategy";

    // 正常点击标记 - Handler分发消息的入口
    private static final String CALLBACK_FRAME = "android.os.Handler.handleCallback";

    // View框架包名前缀（合法点击须以此开头，用namespace区分假点击和真点击）
    private static final String VIEW_PACKAGE = "android.view";

    /**
     * 格式化堆栈跟踪数据为字符串
     *
     * @param full  完整堆栈数组
     * @param limit 最大帧数限制
     * @return 格式化后的堆栈字符串，每行一个帧
     */
    private String formatStackTrace(StackTraceElement[] full, int limit) {
        StringBuilder sb = new StringBuilder();
        // Caps the limit at the array length; a limit of zero or less yields an empty string.
        int max = Math.min(full.length, limit);
        for (int i = 0; i < max; i++) {
            sb.append(full[i].toString()).append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * 检测是否为虚假点击
     *
     * @return DetectResult 检测结果，detected=true表示虚假点击
     */
    @Override
    public DetectResult detect() {
        final long startTime = System.currentTimeMillis();
        StackTraceElement[] full = Thread.currentThread().getStackTrace();

        if (full == null || full.length == 0) {
            return new DetectResult(false, "Stack trace is empty", "",
                    FakeClickDetector.STRATEGY_DEPTH_LIMITED,
                    System.currentTimeMillis() - startTime);
        }
        // Example: with a 40-frame stack and a config of 25, depth is 25, so a handleCallback at
        // frame 30 is treated as not found. A config of zero or less skips the loop and gives a
        // fake verdict.
        int depth = Math.min(full.length, AdConfig.FAKE_CLICK_STACK_DEPTH.getValue());
        // 深度限制
        int calbackIndex = -1;
        for (int i = 0; i < depth; i++) {
            // 捕获到第一个关键帧
            if (full[i].toString().startsWith(CALLBACK_FRAME)) {
                calbackIndex = i;
                break;
            }
        }
        // 没有检测到关键帧，可能是开发者有意调用视图的performClick
        if (calbackIndex == -1) {
            String stackTrace = formatStackTrace(full, depth);
            return new DetectResult(
                    true, "Handler.handleCallback not found", stackTrace,
                    FakeClickDetector.STRATEGY_DEPTH_LIMITED,
                    System.currentTimeMillis() - startTime);
        }

        // 检查前一帧
        int prevIndex = calbackIndex - 1;
        // Reached only when handleCallback is frame 0; reported as not fake.
        if (prevIndex < 0) {
            String stackTrace = formatStackTrace(full, depth);
            return new DetectResult(false, "No previous frame", stackTrace,
                    FakeClickDetector.STRATEGY_DEPTH_LIMITED,
                    System.currentTimeMillis() - startTime);
        }

        // 检测
        String prevFrame = full[prevIndex].toString();
        // The frame at prevIndex is the method handleCallback invoked; this is a plain string
        // prefix test on that frame.
        boolean detected = !prevFrame.startsWith(VIEW_PACKAGE);
        String reason = detected
                ? "Previous frame is not android.view: " + prevFrame
                : "Valid real click from: " + prevFrame;

        String stackTrace = formatStackTrace(full, depth);
        long costMs = System.currentTimeMillis() - startTime;
        // Only this final path logs the cost; the early returns do not.
        Logger.debug(TAG, (Object) ("DepthLimitedStrategy detect cost: " + costMs + "ms"));

        return new DetectResult(detected, reason, stackTrace,
                FakeClickDetector.STRATEGY_DEPTH_LIMITED, costMs);
    }

    @Override
    public void reset() {
    }
}
