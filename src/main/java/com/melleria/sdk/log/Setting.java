package com.melleria.sdk.log;

/**
 * 日志设置。showThreadInfo/logPriority/methodCount/printToLogcat/simpleMode are global; t/m/s/th
 * only hold for the next log on the calling thread, LogAssembler clears them after each log.
 */
public class Setting {

    private boolean showThreadInfo = true;
    private int logPriority = MLog.FULL;
    private int methodCount = 2;
    private boolean printToLogcat = true;
    private boolean simpleMode = false;

    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final ThreadLocal<Integer> localMethodCount = new ThreadLocal<>();
    private final ThreadLocal<Boolean> localShowStackTrace = new ThreadLocal<>();
    private final ThreadLocal<Boolean> localShowThreadInfo = new ThreadLocal<>();

    public Setting showThreadInfo(boolean showThreadInfo) {
        this.showThreadInfo = showThreadInfo;
        return this;
    }

    /**
     * Logs below this priority are dropped, e.g. MLog.FULL keeps every log.
     */
    public Setting logPriority(int logPriority) {
        this.logPriority = logPriority;
        return this;
    }

    public Setting methodCount(int methodCount) {
        this.methodCount = methodCount;
        return this;
    }

    public Setting printToLogcat(boolean printToLogcat) {
        this.printToLogcat = printToLogcat;
        return this;
    }

    /**
     * 简单模式：只输出日志内容，不加线程和堆栈信息
     */
    public Setting simpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        return this;
    }

    public Setting t(String tag) {
        localTag.set(tag);
        return this;
    }

    public Setting m(int methodCount) {
        localMethodCount.set(methodCount);
        return this;
    }

    /**
     * Kept for the chained API only: StackTraceExtender finds its offset from MLog's own frame.
     */
    public Setting o(int methodOffset) {
        return this;
    }

    public Setting s(boolean showStackTrace) {
        localShowStackTrace.set(showStackTrace);
        return this;
    }

    public Setting th(boolean showThreadInfo) {
        localShowThreadInfo.set(showThreadInfo);
        return this;
    }

    /**
     * s(false) gives 0 (no stack lines); otherwise m(...) if set, else the global count.
     */
    public int getLocalMethodCount() {
        if (Boolean.FALSE.equals(localShowStackTrace.get())) {
            return 0;
        }
        Integer count = localMethodCount.get();
        return count == null ? methodCount : count;
    }

    public boolean isLocalShowThreadInfo() {
        Boolean show = localShowThreadInfo.get();
        return show == null ? showThreadInfo : show;
    }

    String getLocalTag() {
        String tag = localTag.get();
        return tag == null ? MLog.DEFAULT_TAG : tag;
    }

    void resetLocal() {
        localTag.remove();
        localMethodCount.remove();
        localShowStackTrace.remove();
        localShowThreadInfo.remove();
    }

    int getLogPriority() {
        return logPriority;
    }

    public boolean isPrintToLogcat() {
        return printToLogcat;
    }

    boolean isSimpleMode() {
        return simpleMode;
    }
}
