package com.lanverix.pintasking.layout;

import android.app.ActivityManager.RunningTaskInfo;

import java.util.List;

/**
 * The list has the top task first. It is delivered on the poller's handler.
 */
public interface TaskListener {
	public void onTasksChanged(List<RunningTaskInfo> taskList);
}
