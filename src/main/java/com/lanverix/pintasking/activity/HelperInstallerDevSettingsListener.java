/*
 * Button handler in a HelperInstaller dialog that opens the system developer options screen and
 * then closes the dialog.
 */
package com.lanverix.pintasking.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class HelperInstallerDevSettingsListener implements View.OnClickListener {
	final HelperInstaller installer;
	final AlertDialog dialog;

	HelperInstallerDevSettingsListener(HelperInstaller installer, AlertDialog dialog) {
		this.installer = installer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Starts the screen for a result with request code 0, so the installer's result handling
		// sees code 0 when the user returns.
		installer.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), 0);
		// Dismissed after launching so the dialog is gone when the user comes back.
		dialog.dismiss();
	}
}
