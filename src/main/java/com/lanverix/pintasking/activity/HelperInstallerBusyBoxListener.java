/*
 * Dialog button handler that passes the installer activity, as the context, to
 * RootTools.offerBusyBox. It makes no other use of the dialog or of the button pressed.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

import com.stericson.RootTools.RootTools;

final class HelperInstallerBusyBoxListener implements DialogInterface.OnClickListener {
	final HelperInstaller installer;

	HelperInstallerBusyBoxListener(HelperInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RootTools.offerBusyBox(installer);
	}
}
