/*
 * Builds the stack-trace lines added to a log entry. extend uses getStackOffset to find the first
 * frame past the MLog calls, then prints up to the configured number of frames from there, each
 * indented three spaces deeper than the one before. A count of zero or less gives an empty list
 * with no header.
 */
package com.melleria.sdk.log.extend;

import com.melleria.sdk.log.Extender;
import com.melleria.sdk.log.Helper;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.log.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 堆栈信息扩展输出
 */
public class StackTraceExtender extends Extender {
    public StackTraceExtender(Setting setting) {
        super(setting);
        this.setting = setting;
    }

    @Override
    public List<String> extend(Thread thread) {
        List<String> contentList = new ArrayList<>();
        // This is checked before the stack is read, so a disabled setting captures no stack and
        // adds no header.
        if (setting.getLocalMethodCount() <= 0) {
            return contentList;
        }
        int methodCount = setting.getLocalMethodCount();
        StackTraceElement[] stackTrace = thread.getStackTrace();

        contentList.add("堆栈信息：");
        String level = "";
        int stackOffset = getStackOffset(stackTrace);
        // This is the number of frames left after the offset. For example, 12 frames with offset 7
        // leave 5, so a configured count of 8 is clipped to 5 and the loop stays inside the array.
        int result = stackTrace.length - stackOffset;
        if (result < methodCount) {
            methodCount = result;
        }
        for (int i = stackOffset; i < stackOffset + methodCount; i++) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(level)
                    .append(Helper.getSimpleClassName(stackTrace[i].getClassName()))
                    .append(".").append(stackTrace[i].getMethodName())
                    .append("(").append(stackTrace[i].getFileName())
                    .append(":").append(stackTrace[i].getLineNumber())
                    .append(")");
            level += "   ";
            contentList.add(contentBuilder.toString());
        }
        return contentList;
    }

    /**
     * 获取输出源文件的调用层次
     */
    protected int getStackOffset(StackTraceElement[] trace) {
        // The scan runs from the outermost frame toward index 1, so the first match is the
        // outermost MLog frame. The returned index points at the frame that called into MLog.
        // Index 0 is never checked, and with no MLog frame the result is 0, so printing starts at
        // the top of the stack.
        int i = trace.length - 1;
        for (; i > 0; i--) {
            String name = trace[i].getClassName();
            if (name.equals(MLog.class.getName())) {
                return ++i;
            }
        }
        return 0;
    }
}
