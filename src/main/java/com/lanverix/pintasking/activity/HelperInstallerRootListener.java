/*
 * Button handler in a HelperInstaller dialog that starts the root check and then closes the
 * dialog.
 */
package com.lanverix.pintasking.activity;

import android.app.AlertDialog;
import android.view.View;

final class HelperInstallerRootListener implements View.OnClickListener {
	final HelperInstaller installer;
	final AlertDialog dialog;

	HelperInstallerRootListener(HelperInstaller installer, AlertDialog dialog) {
		this.installer = installer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Forwards the clicked view to onCheckRoot, as if the user had pressed a root-check button
		// on the screen.
		installer.onCheckRoot(v);
		dialog.dismiss();
	}
}
