/*
 * Click handler for a helper-installer dialog button: it opens the url_flashables string resource
 * as a view intent through the installer, then dismisses the dialog.
 */
package com.lanverix.pintasking.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanverix.pintasking.R;

final class FlashablesListener implements View.OnClickListener {
	final HelperInstaller installer;
	final AlertDialog dialog;

	FlashablesListener(HelperInstaller installer, AlertDialog dialog) {
		this.installer = installer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		installer.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(installer.getString(R.string.url_flashables))));
		dialog.dismiss();
	}
}
