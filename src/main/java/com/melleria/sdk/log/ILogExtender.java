package com.melleria.sdk.log;

import java.util.List;

/**
 * 用于在LogThread线程中，向日志的内容添加额外信息
 */
public interface ILogExtender {

    /**
     * Handle some stuff
     * @param content  日志的内容
     * @param logThread 打印线程
     */
    void onExtend(final List<String> content, final Thread logThread);
}
