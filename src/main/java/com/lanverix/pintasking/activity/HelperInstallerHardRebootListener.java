/*
 * Dialog button handler that forwards to the installer's onHardRebootClick, passing null as the
 * view because none is at hand here.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class HelperInstallerHardRebootListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerHardRebootListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		installer.onHardRebootClick(null);
	}
}
