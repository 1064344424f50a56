/*
 * Click handler that calls App.sendFeedbackEmail with the installer and the fixed string "Root
 * Helper Installer", then dismisses the dialog it was built with.
 */
package com.lanverix.pintasking.activity;

import android.app.AlertDialog;
import android.view.View;

import com.lanverix.pintasking.App;

final class HelperInstallerContactListener implements View.OnClickListener {
	final HelperInstaller installer;
	final AlertDialog dialog;

	HelperInstallerContactListener(HelperInstaller installer, AlertDialog dialog) {
		this.installer = installer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		App.sendFeedbackEmail(installer, "Root Helper Installer");
		dialog.dismiss();
	}
}
