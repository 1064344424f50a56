/*
 * Pushes a task to the foreground until it is really on top. On each task-list update from the
 * shared poller, it moves the task to front again, and once the task is on top it clears the
 * owner's switching flag and unregisters. Two delayed runnables share its done flag: a delay
 * warning after one second and a timeout after six.
 */
package com.lanverix.pintasking.layout;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * Waits for a given task to actually be in the foreground
 */
final class SwitchGuard implements TaskListener {
    final TaskSwitcher owner;
    boolean done;

    private final int taskId;
    private final Bundle options;
    private final ActivityManager activityManager;

    SwitchGuard(TaskSwitcher owner, int taskId, Bundle options) {
        this.owner = owner;
        this.done = false;

        owner.getHub().register(this, 1);

        this.taskId = taskId;
        this.options = options;

        Object service = owner.service.getSystemService(Context.ACTIVITY_SERVICE);
        if (service == null)
            throw new NullPointerException();
        activityManager = (ActivityManager) service;

        owner.switching = true;

        new Handler().postDelayed(new SwitchTimeout(this, owner), 6000);
        new Handler().postDelayed(new SwitchDelayWarning(this, owner), 1000);
    }


    /**
     * Throws on a second call, so SwitchTimeout checks done before calling it.
     */
    protected void unregister() {
        if (done)
            throw new IllegalStateException("already unregistered");
        done = true;
        owner.getHub().unregister(this);
    }

    @Override
    public void onTasksChanged(List tasks) {
        // Only the topmost entry of each update decides; any other task on top triggers one more
        // move with the same options.
        if (((RunningTaskInfo) tasks.get(0)).id == taskId) {
            owner.switching = false;
            unregister();
        } else
            activityManager.moveTaskToFront(taskId, 0, options);
    }

}
