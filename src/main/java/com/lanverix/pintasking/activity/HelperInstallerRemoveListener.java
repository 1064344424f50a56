/*
 * Dialog button handler for removing the root helper: the installer first shows its removing
 * dialog, then RootActionsService.removeHelper is called, and this dialog is dismissed last.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

import com.lanverix.pintasking.RootActionsService;

final class HelperInstallerRemoveListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerRemoveListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		installer.showRemovingDialog();
		RootActionsService.removeHelper(installer);
		dialog.dismiss();
	}
}
