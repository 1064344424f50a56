/*
 * Reports foreground package changes from the shared task poller to a ForegroundListener. On each
 * update it takes the package of the topmost non-assist task and notifies the listener only when
 * that package differs from the last one reported. Construction links the listener's cancel to
 * this watcher's unregister, registers with the poller and arms an optional timeout.
 */
package com.lanverix.pintasking.layout;

import android.app.ActivityManager.RunningTaskInfo;
import android.os.Handler;

import java.util.List;

public final class TaskChangeWatcher implements Detachable, TaskListener, Unregisterable {
    boolean unregistered = false;
    private String lastPackage;
    private final TaskSwitcher owner;
    final ForegroundListener listener;

    public TaskChangeWatcher(TaskSwitcher owner, long timeout, ForegroundListener listener) {
        this.owner = owner;
        this.listener = listener;
        this.listener.cancelHandle = this;
        this.owner.getHub().register(this, 4);
        // A timeout of zero or less arms no timer.
        if (timeout > 0L)
            new Handler().postDelayed(new WatchTimeout(this), timeout);
    }


    @Override
    public void unregister() {
        if (unregistered)
            throw new IllegalStateException("already unregistered");
        unregistered = true;
        owner.getHub().unregister(this);
    }

    @Override
    public void onTasksChanged(List tasks) {
        // Registration is posted, so a watcher cancelled before it ran is dropped here.
        if (unregistered) {
            owner.getHub().unregister(this);
            return;
        }
        String pack = null;
        for (int i = 0; i < tasks.size(); i++) {

            RunningTaskInfo taskInfo = (RunningTaskInfo) tasks.get(i);
            if (!TaskSwitcher.isAssistTask(taskInfo)) {
                pack = taskInfo.baseActivity.getPackageName();
                break;
            }
        }

        // The first non-null package always fires, since lastPackage starts null; an update
        // holding only assist tasks reports nothing.
        if (pack != null && !pack.equals(lastPackage)) {
            lastPackage = pack;
            listener.onPackageChanged(pack);
        }
    }

    @Override
    public void onDetached() {
        if (listener instanceof Detachable)
            ((Detachable) listener).onDetached();
    }

}
