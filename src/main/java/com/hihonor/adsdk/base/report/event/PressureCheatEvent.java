package com.hihonor.adsdk.base.report.event;

import com.hihonor.adsdk.base.util.PressureUtil;

/**
 * 上报事件:压感刷
 *
 */
public class PressureCheatEvent extends BaseEvent {

    /**
     * 带有压感值的事件
     *
     * @param type         压感事件类型
     * @param behavior     压感值行为
     * @param context      事件上下文
     * @param up           抬起位置压感值
     * @param down         按下位置压感值
     * @param className    触发事件的控件
     * @param toolType     压感工具类型
     */
    public PressureCheatEvent(String type, int behavior, EventReporter.EventContext context, float up, float down,
                              String className, Integer toolType) {
        // Delegates with no compressed stack; the chain ends in the full constructor.
        this(type, behavior, context, up, down, className, toolType, null);
    }

    /**
     * 带有压感值的事件
     *
     * @param type         压感事件类型
     * @param behavior     压感值行为
     * @param context      事件上下文
     * @param up           抬起位置压感值
     * @param down         按下位置压感值
     * @param className    触发事件的控件
     * @param toolType     压感工具类型
     * @param compressedStack 压缩后的堆栈信息
     */
    public PressureCheatEvent(String type, int behavior, EventReporter.EventContext context, float up, float down,
                              String className, Integer toolType, String compressedStack) {
        this(type, behavior, context, up, down, className, toolType, compressedStack, null);
    }

    /**
     * 带有压感值的事件
     *
     * @param type         压感事件类型
     * @param behavior     压感值行为
     * @param context      事件上下文
     * @param up           抬起位置压感值
     * @param down         按下位置压感值
     * @param className    触发事件的控件
     * @param toolType     压感工具类型
     * @param compressedStack 压缩后的堆栈信息
     * @param msg          补充
     */
    public PressureCheatEvent(String type, int behavior, EventReporter.EventContext context, float up, float down,
                              String className, Integer toolType, String compressedStack, String msg) {
        // The first argument, type, is passed to the base constructor in the position the other
        // events use for event time.
        super(type, context);
        eventParams.put("cheat_type", String.valueOf(behavior));
        // Floats are converted with string concatenation, e.g. 0.5f becomes "0.5".
        eventParams.put("up_pressure", up + "");
        eventParams.put("down_pressure", down + "");
        eventParams.put("view_class", className);
        eventParams.put("supports_pressure", String.valueOf(PressureUtil.isSupported()));
        // A null toolType is reported as the string "null", since String.valueOf is used.
        eventParams.put("tool_type", String.valueOf(toolType));
        // compressed_stack and msg are added only when non-null, so their keys are absent
        // otherwise.
        if (compressedStack != null) {
            eventParams.put("compressed_stack", compressedStack);
        }
        if (msg != null) {
            eventParams.put("msg", msg);
        }
    }

    @Override
    public String getEventId() {
        return "8817000079";
    }

    @Override
    public int getStorageType() {
        return 1;
    }

    @Override
    public int getReportType() {
        return 0;
    }
}
