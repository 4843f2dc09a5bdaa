/*
 * Captures, at construction, the elapsed-realtime moment and the current network type alongside a
 * login event. TaskController later uses these to drop the task if it waited too long or the
 * network type changed.
 */
package com.qiyukf.nimlib.push.task;

import android.os.SystemClock;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.report.model.LoginEventModel;
import com.qiyukf.nimlib.util.NetworkUtils;

public final class ScheduledTask {

    private final long scheduledTime; // 任务创建的时间
    private final int networkType;
    final LoginEventModel loginEventModel;

    public ScheduledTask(LoginEventModel loginEventModel) {
        // elapsedRealtime is monotonic and counts time spent asleep, so the age check is not
        // affected by wall-clock changes.
        this.scheduledTime = SystemClock.elapsedRealtime();
        this.networkType = NetworkUtils.getNetworkType(NimContext.getContext());
        this.loginEventModel = loginEventModel;
    }

    public final long getScheduledTime() {
        return scheduledTime;
    }

    public final int getNetworkType() {
        return networkType;
    }

    @Override
    public final String toString() {
        return "ScheduledTask{"
                + "scheduledTime=" + scheduledTime
                + ", networkType=" + networkType
                + ", loginEventModel=" + loginEventModel
                + "}";
    }
}
