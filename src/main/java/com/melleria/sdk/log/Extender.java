/*
 * Base for extenders that compute extra log lines for a thread; onExtend appends whatever extend
 * returns, in order, to the shared content list.
 */
package com.melleria.sdk.log;

import java.util.List;

/**
 * 扩展信息的基类：extend 返回的行追加到日志内容里
 */
public abstract class Extender implements ILogExtender {

    protected Setting setting;

    public Extender(Setting setting) {
        this.setting = setting;
    }

    public abstract List<String> extend(Thread thread);

    @Override
    public void onExtend(List<String> content, Thread logThread) {
        content.addAll(extend(logThread));
    }
}
