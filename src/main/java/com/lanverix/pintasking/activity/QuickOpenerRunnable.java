/*
 * Opens the launching intent's data in the configured browser as a new tab, with no animation and
 * no recents entry. It then posts a TaskRestoreRunnable carrying the earlier task id, delayed by
 * the quick-opener pause.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;

import com.lanverix.pintasking.AppSettings;

final class QuickOpenerRunnable implements Runnable {
	final UbexLauncher launcher;

	QuickOpenerRunnable(UbexLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		// This is read before the browser starts, so it still names the task that was in front.
		int previousTaskId = UbexLauncher.findPreviousTaskId(launcher);

		Intent intent = new Intent(Intent.ACTION_VIEW, launcher.getIntent().getData());
		intent.setComponent(AppSettings.getUbexBrowser());
		intent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_NO_USER_ACTION
						| Intent.FLAG_ACTIVITY_NO_ANIMATION
		);
		intent.putExtra("create_new_tab", true);
		launcher.startActivity(intent);
		launcher.overridePendingTransition(0, 0);
		launcher.handler.postDelayed(new TaskRestoreRunnable(this, previousTaskId), AppSettings.getQuickOpenerPause());
	}
}
