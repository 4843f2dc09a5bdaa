/*
 * Adds a thread-info section to a log entry. When the setting enables it, extend returns a header
 * line followed by createThreadInfo's line, which holds only the thread name; otherwise it returns
 * an empty list.
 */
package com.melleria.sdk.log.extend;

import com.melleria.sdk.log.Extender;
import com.melleria.sdk.log.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 线程信息扩展输出
 */
public class ThreadInfoExtender extends Extender {
    public ThreadInfoExtender(Setting setting) {
        super(setting);
    }

    @Override
    public List<String> extend(Thread thread) {
        List<String> contentList = new ArrayList<>();

        if (!setting.isLocalShowThreadInfo()) {
            return contentList;
        }

        contentList.add("线程信息：");
        contentList.add(createThreadInfo(thread));
        return contentList;
    }

    public String createThreadInfo(Thread thread) {
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("Thread.name = ").append(thread.getName());
        return contentBuilder.toString();

    }
}
