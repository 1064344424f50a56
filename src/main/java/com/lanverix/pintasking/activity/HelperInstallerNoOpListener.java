/*
 * Placeholder dialog button handler for HelperInstaller whose click runs no code.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class HelperInstallerNoOpListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerNoOpListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
