/*
 * Dialog button handler that starts the purchase flow in MainPreferences.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class PreferencesShowDialogListener implements DialogInterface.OnClickListener {
	final MainPreferences preferences;

	PreferencesShowDialogListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This dialog only starts the purchase; it leaves the rest to MainPreferences.
		preferences.startPurchaseService();
	}
}
