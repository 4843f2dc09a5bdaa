/*
 * Holds one log entry's level, tag, message parts, optional args and time on its way from the
 * exporter's queue to the dispatcher. Fields are set only in the constructor, and the getters
 * return the stored arrays themselves.
 */
package com.melleria.sdk.log;

public class LogBean {

    private int priority;
    private String tag;
    private String compoundMessages[];
    /**
     * The exporter passes null here when args is empty.
     */
    private String originalObject[];
    private long time;//打印日志的时间


    public LogBean(int priority , String tag , String compoundMessages[], String originalObject[],long time){
        this.priority = priority;
        this.tag = tag;
        this.compoundMessages = compoundMessages;
        this.originalObject = originalObject;
        this.time = time;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public String[] getCompoundMessages() {
        return compoundMessages;
    }

    public String[] getOriginalObject() {
        return originalObject;
    }


    public long getTime(){
        return time;
    }
}
