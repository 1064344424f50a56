/*
 * Pins one running task and tracks it by registering with the task switcher's TaskPoller, which
 * hands it the running task list, topmost first, on every poll. A poll is skipped while a timeout
 * is pending or while the home screen is on top. Otherwise a changed top task is handled at once
 * and an unchanged one only periodically. When the pinned task disappears, the pin is either lost
 * or marked for restart; starting it then relaunches the app, and a later poll that sees that
 * package on top adopts its task. homeTask is the task to return to when the pin stops, and it
 * also picks the action icon.
 */
package com.lanverix.pintasking.layout;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;

import java.util.List;
import java.util.ListIterator;

public class RunningPinInfo extends PinInfo implements TaskListener {
	private static final String TAG = RunningPinInfo.class.getSimpleName();
	private final PackageManager packageManager;
	private final ActivityManager activityManager;
	private final MainService service;
	private boolean subscribed = false;
	private boolean pinnedOnTop = false;
	private Intent launchIntent;
	/**
	 * Set when the pinned task vanished but the pin is kept. While it is true, polls only look for
	 * the relaunched app on top.
	 */
	private boolean needsRestart = false;

	RunningTaskInfo pinnedTask;
	private RunningTaskInfo homeTask;
	private RunningTaskInfo lastTopTask;
	/**
	 * Counts consecutive polls that saw the same top task since it was last processed.
	 */
	private long stableCount = 0;

	public RunningPinInfo(final MainService service, final RunningTaskInfo pinnedTask) {
		super(true, false);
		this.service = service;
		packageManager = service.getPackageManager();
		activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);

		this.pinnedTask = pinnedTask;
		// The initial return target is searched among the seven most recent tasks.
		homeTask = findHomeTask(activityManager.getRunningTasks(7));

		launchIntent = packageManager.getLaunchIntentForPackage(this.pinnedTask.baseActivity.getPackageName());
	}

	private Drawable getTaskIcon(final RunningTaskInfo taskInfo) {
		// Rejects a null task up front, and falls back to the default activity icon when the
		// task's own icon can't be found.
		if (taskInfo == null) throw new NullPointerException();

		Drawable taskIcon = null;
		try {
			taskIcon = packageManager.getActivityIcon(taskInfo.baseActivity);
		} catch (NameNotFoundException e) {}

		if (taskIcon == null) taskIcon = packageManager.getDefaultActivityIcon();

		return taskIcon;
	}

	/**
	 * Two nulls count as the same task; otherwise both the id and the base activity must match.
	 */
	private static boolean isSameTask(final RunningTaskInfo task1, final RunningTaskInfo task2) {
		if (
			task1 == null && task2 == null
			|| task1 != null && task2 != null
			&& task1.id == task2.id && task1.baseActivity.equals(task2.baseActivity)
		) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first task that is neither a system task nor the pin nor the home screen. Unless
	 * AppSettings.isIgnoreHomeAsLast() is set, meeting the home screen first ends the search with
	 * null.
	 */
	private RunningTaskInfo findHomeTask(final List<RunningTaskInfo> taskList) {
		boolean ignoreHome = !AppSettings.isIgnoreHomeAsLast();

		for (final RunningTaskInfo task : taskList) {
			if (TaskSwitcher.isSkippedTask(task) || isSameTask(task, pinnedTask)) continue;

			if (!TaskSwitcher.isHomeTask(service, task)) return task;

			// A null result makes onPinStopped launch the home screen and getActionIcon show the
			// home icon.
			if (ignoreHome) return null;
		}

		return null;
	}

	@Override
	public final void scheduleTimeout(final long timeout) {
		long newDeadline = System.currentTimeMillis() + timeout;
		// The deadline only moves later; onTasksChanged ignores polls until it passes.
		if (newDeadline > deadline) deadline = newDeadline;
	}

	@Override
	public final void onPinStarted(final Bundle extras) {
		if (needsRestart) {
			boolean restarted = false;

			if (launchIntent == null) {
				launchIntent = packageManager.getLaunchIntentForPackage(this.pinnedTask.baseActivity.getPackageName());
			}

			if (launchIntent != null) {
				// Needed because the activity is started from a service, not from an activity.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					service.startActivity(launchIntent);
					restarted = true;
				} catch (Exception e) {
					restarted = false;
				}
			}

			if (!restarted) {
				unregister();
				callback.onPinLost();
				App.showToast(service, service.getString(R.string.toast_can_not_restart_app));
			}
		} else { // Not restart, instead switch
			service.getGestureController().switchToTask(pinnedTask.id, extras);
		}
	}

	private long deadline = -1;

	@Override
	public final void onTasksChanged(final List<RunningTaskInfo> taskList) {
		if (null == callback) return;

		if (deadline > 0) {
			if (System.currentTimeMillis() > deadline) {
				deadline = -1;
			} else {
				return;
			}
		}

		final RunningTaskInfo topTask = taskList.get(0);

		if (TaskSwitcher.isHomeTask(topTask)) return;

		if (needsRestart) {
			// The restarted app came to the top
			if (topTask.baseActivity.getPackageName().equals(pinnedTask.baseActivity.getPackageName())) {
				needsRestart = false;
				pinnedTask = topTask;
			}
			return;
		}

		if (
			lastTopTask != null
			&& isSameTask(topTask, lastTopTask)
			&& !TaskSwitcher.isRecentsTask(topTask)
		) {
			// An unchanged top task is processed only on every twelfth poll. Counts 0 to 10 each
			// skip one poll, and the next poll resets the count to 0 and goes on. At the 100 ms
			// poll interval that is about every 1.2 s. A recents task on top is processed every
			// time.
			if (stableCount <= 10) {
				stableCount++;
				return;
			} else {
				stableCount = 0;
			}
		} else {
			lastTopTask = topTask;
			stableCount = 0;
		}

		boolean pinnedGone = true;

		// The pinned task is gone when no entry in the polled list matches it by id and base
		// activity.
		for (RunningTaskInfo i : taskList) {
			if (isSameTask(i, pinnedTask)) {
				pinnedGone = false;
				break;
			}
		}

		if (pinnedGone) {
			if (AppSettings.isRemoveOnTaskFinish()) {
				unregister();
				callback.onPinLost();
				return;
			} else {
				// Processing goes on, but the pinned task can't be on top, so at most a
				// deactivation follows.
				needsRestart = true;
			}
		}

		RunningTaskInfo newTask = findHomeTask(taskList);

		// Activation also captures the current return target. While the pin stays on top, a
		// different return target fires onPinChanged instead.
		if (isSameTask(pinnedTask, taskList.get(0))) {
			if (!pinnedOnTop) {
				pinnedOnTop = true;
				homeTask = newTask;
				callback.onPinActivated();
			} else if (!isSameTask(homeTask, newTask)) {
				homeTask = newTask;
				callback.onPinChanged();
			}
		} else if (pinnedOnTop) {
			pinnedOnTop = false;
			callback.onPinDeactivated();
		}
	}

	public final boolean isProcessRunning() {
		List<RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

		if (null == processList) {
			App.logException(new IllegalStateException("processList is null!"));
			return false;
		}

		try {
			ActivityInfo actInfo = packageManager.getActivityInfo(pinnedTask.baseActivity, 0);

			for (ListIterator<RunningAppProcessInfo> iterator = processList.listIterator(); iterator.hasNext(); ) {
				// Keeps only processes whose name contains the pinned activity's process name; any
				// match left means the app is running.
				if (!iterator.next().processName.contains(actInfo.processName)) iterator.remove();
			}

			return processList.size() > 0;
		} catch (NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final boolean matchesComponent(final ComponentName comp) {
		if (comp == null) return false;
		// Other activities match when they share the pinned base activity's task affinity. A
		// missing affinity or an unknown activity gives false.
		if (pinnedTask.baseActivity.equals(comp)) return true;

		PackageManager pm = service.getPackageManager();
		ActivityInfo info1, info2;
		try {
			info1 = pm.getActivityInfo(pinnedTask.baseActivity, 0);

			if (info1.taskAffinity == null) return false;

			info2 = pm.getActivityInfo(comp, 0);

			if (info2.taskAffinity == null) return false;

			return info1.taskAffinity.equals(info2.taskAffinity);
		} catch (NameNotFoundException e) {
			App.logException(e);
			return false;
		}
	}

	@Override
	public final void onPinStopped(final Bundle extras) {
		if (homeTask != null) {
			service.getGestureController().switchToTask(homeTask.id, extras);
		} else {
			// No task to return to, so go to the home screen
			TaskSwitcher gestureController = service.getGestureController();
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			gestureController.service.startActivity(homeIntent);
		}
	}

	@Override
	public final boolean isActive() {
		return pinnedOnTop;
	}

	@Override
	public final void register() {
		if (!subscribed) {
			// Asks for 20 tasks; the poller fetches the largest count any registration asks for.
			service.getGestureController().getHub().register(this, 20);
			subscribed = true;
		}
	}

	@Override
	public final void unregister() {
		if (subscribed) {
			service.getGestureController().getHub().unregister(this);
			subscribed = false;
		}
	}

	@Override
	public final Drawable getIcon() {
		return getTaskIcon(pinnedTask);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RunningPinInfo && pinnedTask.id == ((RunningPinInfo) obj).pinnedTask.id
			&& pinnedTask.baseActivity.equals(((RunningPinInfo) obj).pinnedTask.baseActivity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final Drawable getActionIcon() {
		if (homeTask != null) {
			return getTaskIcon(homeTask);
		} else {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				return service.getResources().getDrawable(R.drawable.ic_home, null);
			} else {
				return service.getResources().getDrawable(R.drawable.ic_home);
			}
		}
	}
}
