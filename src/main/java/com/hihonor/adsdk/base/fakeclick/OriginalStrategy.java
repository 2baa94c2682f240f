/*
 * Applies the same rule as the depth-limited strategy but scans and formats the calling thread's
 * whole stack. The frame just before the first Handler.handleCallback must start with
 * android.view; otherwise, or when no handleCallback exists at all, the click counts as fake.
 * Results are tagged STRATEGY_ORIGINAL and carry the elapsed milliseconds.
 */
package com.hihonor.adsdk.base.fakeclick;

import com.hihonor.adsdk.common.log.Logger;

/**
 * 原始检测策略：遍历整个堆栈
 */
public class OriginalStrategy implements FakeClickStrategy {
    private static final String TAG = "OriginalStrategy";

    // 正常点击标记 - Handler分发消息的入口
    private static final String CALLBACK_FRAME = "android.os.Handler.handleCallback";

    // View框架包名前缀
    private static final String VIEW_PACKAGE = "android.view";

    /**
     * 格式化堆栈跟踪数据为字符串
     *
     * @param full 完整堆栈数组
     * @return 格式化后的堆栈字符串，每行一个帧
     */
    private String formatStackTrace(StackTraceElement[] full) {
        StringBuilder sb = new StringBuilder();
        // Every frame is included with no cap, so the string grows with stack depth.
        for (StackTraceElement element : full) {
            sb.append(element.toString()).append(System.lineSeparator());
        }
        return sb.toString();
    }

    @Override
    public DetectResult detect() {
        final long startTime = System.currentTimeMillis();
        StackTraceElement[] full = Thread.currentThread().getStackTrace();

        if (full == null || full.length == 0) {
            return new DetectResult(false, "Stack trace is empty", "",
                    FakeClickDetector.STRATEGY_ORIGINAL,
                    System.currentTimeMillis() - startTime);
        }

        // 找handleCallback
        int callbackIndex = -1;
        // The scan stops at the first match, so later handleCallback frames from nested dispatch
        // are not looked at.
        for (int i = 0; i < full.length; i++) {
            // 捕获到第一个关键帧
            if (full[i].toString().startsWith(CALLBACK_FRAME)) {
                callbackIndex = i;
                break;
            }
        }

        // 没有检测到关键帧，可能是开发者有意调用视图的performClick
        if (callbackIndex == -1) {
            String stackTrace = formatStackTrace(full);
            return new DetectResult(
                    true, "Handler.handleCallback not found", stackTrace,
                    FakeClickDetector.STRATEGY_ORIGINAL,
                    System.currentTimeMillis() - startTime);
        }

        // 检查前一帧
        int prevIndex = callbackIndex - 1;
        // Reached only when the match is frame 0; reported as not fake.
        if (prevIndex < 0) {
            String stackTrace = formatStackTrace(full);
            return new DetectResult(false, "No previous frame", stackTrace,
                    FakeClickDetector.STRATEGY_ORIGINAL,
                    System.currentTimeMillis() - startTime);
        }

        // 检测
        String prevFrame = full[prevIndex].toString();
        // The frame at prevIndex is the method handleCallback invoked; any frame text starting
        // with "android.view" passes this prefix test.
        boolean detected = !prevFrame.startsWith(VIEW_PACKAGE);
        String reason = detected
                ? "Previous frame is not android.view: " + prevFrame
                : "Valid real click from: " + prevFrame;

        String stackTrace = formatStackTrace(full);

        long costMs = System.currentTimeMillis() - startTime;
        // Only this final path logs the cost; the early returns do not.
        Logger.debug(TAG, (Object) ("OriginalStrategy detect cost: " + costMs + "ms"));

        return new DetectResult(detected, reason, stackTrace, FakeClickDetector.STRATEGY_ORIGINAL, costMs);
    }

    @Override
    public void reset() {
    }
}
