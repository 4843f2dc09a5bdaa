/*
 * Wraps an OrderBean with the notify URL, the folder and name of its order file, a failure
 * counter, a SingleCall callback, and three flags: done, locking and new. The class only stores
 * these values. Callers set and read them, and no method here changes one field because of
 * another. toString nests the OrderBean's own output.
 */
package com.melleria.sdk.plug.pay.data;

import com.melleria.sdk.framework.callback.SingleCall;

public class OrderTask {

    private String notifyUrl;
    private OrderBean orderInfo;
    /**
     * 订单文件夹路径
     */
    private String fileDirPath;
    /**
     * 订单文件名称
     */
    private String fileName;
    /**
     * 任务失败次数
     */
    private int failTimes;
    /**
     * 回调
     */
    private SingleCall callBack;
    /**
     * 任务是否完成
     */
    private boolean isDone;
    /**
     * 任务是否加锁
     */
    private boolean isLocking = false;
    /**
     * 任务是否 New
     */
    private boolean isNewTask = false;

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public OrderBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDirPath() {
        return fileDirPath;
    }

    public void setFileDirPath(String fileDirPath) {
        this.fileDirPath = fileDirPath;
    }

    /**
     * Starts at 0 by Java default, since the field has no initializer.
     */
    public int getFailTimes() {
        return failTimes;
    }

    /**
     * Takes any int with no bounds, so a negative or reset count is stored as given.
     */
    public void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }

    public SingleCall getCallBack() {
        return callBack;
    }

    public void setCallBack(SingleCall callBack) {
        this.callBack = callBack;
    }

    /**
     * isDone defaults to false like the other two flags, even though only those two are written
     * with an explicit initializer.
     */
    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public boolean isLocking() {
        return isLocking;
    }

    public void setLocking(boolean locking) {
        isLocking = locking;
    }

    public boolean isNewTask() {
        return isNewTask;
    }

    /**
     * The setter is named setIsNewTask while the getter is isNewTask. A rename must update both
     * names by hand.
     */
    public void setIsNewTask(boolean isNewTask) {
        this.isNewTask = isNewTask;
    }

    @Override
    public String toString() {
        // Includes the whole OrderBean output and whatever the callback's own toString returns.
        return "OrderTask{" +
                "notifyUrl='" + notifyUrl + '\'' +
                ", orderInfo=" + orderInfo +
                ", fileDirPath='" + fileDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", failTimes=" + failTimes +
                ", callBack=" + callBack +
                ", isDone=" + isDone +
                ", isLocking=" + isLocking +
                ", isNewTask=" + isNewTask +
                '}';
    }
}
