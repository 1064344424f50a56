/*
 * Brings an existing task to the foreground with no visible transition, using the service held by
 * the QuickOpenerRunnable's launcher as context.
 */
package com.lanverix.pintasking.activity;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;

import com.lanverix.pintasking.R;

final class TaskRestoreRunnable implements Runnable {
	final int taskId;
	final QuickOpenerRunnable opener;

	TaskRestoreRunnable(QuickOpenerRunnable opener, int taskId) {
		this.opener = opener;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		// The launcher's service must be set before this runs, or this line throws
		// NullPointerException.
		ActivityManager activityManager = (ActivityManager) opener.launcher.service.getSystemService(Context.ACTIVITY_SERVICE);
		// The same empty animation is used for entering and leaving, so the switch shows no
		// motion.
		Bundle opts = ActivityOptions.makeCustomAnimation(
				opener.launcher.service,
				R.anim.no_animation,
				R.anim.no_animation
		).toBundle();

		// MOVE_TASK_NO_USER_ACTION marks the move as not caused by the user; the call needs the
		// REORDER_TASKS permission.
		activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION, opts);
	}
}
