/*
 * Cancel-button handler for a HelperInstaller dialog; it runs no code of its own when clicked.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class HelperInstallerCancelListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerCancelListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
