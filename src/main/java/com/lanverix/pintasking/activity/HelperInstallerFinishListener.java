package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

import com.lanverix.pintasking.RootActionsService;

final class HelperInstallerFinishListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerFinishListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		installer.showRemovingDialog();
		RootActionsService.removeHelper(installer);
		dialog.dismiss();
	}
}
