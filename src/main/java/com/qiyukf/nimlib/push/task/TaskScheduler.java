package com.qiyukf.nimlib.push.task;

import com.qiyukf.nimlib.report.model.LoginEventModel;

public final class TaskScheduler {

    private final TaskController controller = new TaskController();

    /**
     * Network type and time are captured now; the controller checks them later, when the task
     * actually runs.
     */
    public final void schedule(LoginEventModel loginEventModel) {
        ScheduledTask task = new ScheduledTask(loginEventModel);
        controller.scheduleTask(task);
    }

    public final void shutdown() {
        controller.shutdown();
    }
}
