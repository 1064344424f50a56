/*
 * Dialog button handler that lets the user report a helper installation problem by email from the
 * HelperInstaller screen.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

import com.lanverix.pintasking.App;

final class HelperInstallerIssueListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerIssueListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The installer activity is the context for the email, and the subject tag marks it as an
		// installation issue.
		App.sendFeedbackEmail(installer, "Helper Installation Issue");
	}
}
