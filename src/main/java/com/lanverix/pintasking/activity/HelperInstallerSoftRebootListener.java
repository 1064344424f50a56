/*
 * Dialog button handler that calls RootActionsService.softReboot with the installer as context and
 * ignores the dialog and the button pressed.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

import com.lanverix.pintasking.RootActionsService;

final class HelperInstallerSoftRebootListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerSoftRebootListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RootActionsService.softReboot(installer);
	}
}
