/*
 * Sends a RootActionsService intent, by its action string, to the matching routine: reboot, soft
 * reboot, helper install, helper removal or helper state report. Unknown actions are ignored.
 */
package com.lanverix.pintasking;

import android.content.Intent;

final class RootActionTask implements Runnable {

	RootActionTask(RootActionsService pService, Intent pIntent) {
		service = pService;
		intent = pIntent;
	}

	public final void run() {
		// A null action matches no branch, because equals is called on the constants.
		String action = intent.getAction();
		if ("com.lanverix.pintasking.action.REBOOT".equals(action))
			RootActionsService.runReboot(service);
		else if ("com.lanverix.pintasking.action.SOFT_REBOOT".equals(action))
			RootActionsService.runSoftReboot(service);
		else if ("com.lanverix.pintasking.action.INSTALL_HELPER".equals(action))
			RootActionsService.runInstall(service);
		else if ("com.lanverix.pintasking.action.REMOVE_HELPER".equals(action))
			RootActionsService.runRemove(service);
		else if ("com.lanverix.pintasking.action.CHECK_HELPER_STATE".equals(action))
			RootActionsService.reportHelperState(service);
	}

	final RootActionsService service;
	final Intent intent;
}
