/*
 * Runs a deferred switch to the chosen task without animation options, then shows the hint overlay
 * unless home was the top task in the list read before the switch.
 */
package com.lanverix.pintasking.layout;

import android.app.ActivityManager.RunningTaskInfo;

import com.lanverix.pintasking.App;

import java.util.List;

final class SwitchTaskRunnable implements Runnable {
    final TaskSwitcher owner;
    final RunningTaskInfo task;
    final List tasks;

    SwitchTaskRunnable(
        TaskSwitcher owner,
        RunningTaskInfo task,
        List tasks
    ) {
        this.owner = owner;
        this.task = task;
        this.tasks = tasks;
    }

    @Override
    public final void run() {
        owner.switchToTask(task.id, null);
        if (!TaskSwitcher.isHomeOnTop(App.getAppContext(), tasks))
            owner.showHint();
    }
}
