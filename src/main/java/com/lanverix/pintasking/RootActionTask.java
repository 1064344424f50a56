package com.lanverix.pintasking;

import android.content.Intent;

final class RootActionTask implements Runnable {

	RootActionTask(RootActionsService pService, Intent pIntent) {
		service = pService;
		intent = pIntent;
	}

	public final void run() {
		String action = intent.getAction();
		if ("com.lanverix.pintasking.action.REBOOT".equals(action))
			service.doReboot();
		else if ("com.lanverix.pintasking.action.SOFT_REBOOT".equals(action))
			RootActionsService.doSoftReboot();
		else if ("com.lanverix.pintasking.action.INSTALL_HELPER".equals(action))
			service.doInstall();
		else if ("com.lanverix.pintasking.action.REMOVE_HELPER".equals(action))
			service.doRemove();
		else if ("com.lanverix.pintasking.action.CHECK_HELPER_STATE".equals(action))
			service.queryInstallStatus();
	}

	final RootActionsService service;
	final Intent intent;
}
