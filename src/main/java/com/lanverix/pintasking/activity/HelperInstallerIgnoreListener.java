/*
 * Dialog button handler for HelperInstaller that ignores the click and runs no code of its own.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class HelperInstallerIgnoreListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerIgnoreListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
