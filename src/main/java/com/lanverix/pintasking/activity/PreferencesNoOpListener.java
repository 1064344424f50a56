/*
 * Dialog button handler for MainPreferences whose click runs no code of its own.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class PreferencesNoOpListener implements DialogInterface.OnClickListener {
	final MainPreferences preferences;

	PreferencesNoOpListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
