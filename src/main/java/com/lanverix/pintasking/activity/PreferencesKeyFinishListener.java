/*
 * Key handler for a MainPreferences dialog that treats releasing Back like closing the dialog: it
 * may finish the activity, then reports the dismissal.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lanverix.pintasking.AppSettings;

final class PreferencesKeyFinishListener implements DialogInterface.OnKeyListener {
	final MainPreferences preferences;

	PreferencesKeyFinishListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Reacts only to the key-up event, so one press is handled once instead of on both down
		// and up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// Same rule as PreferencesDismissFinishListener: finish unless the service started and
			// isUbexSupported is false.
			if (!preferences.serviceStarted || AppSettings.isUbexSupported())
				preferences.finish();

			preferences.onDialogDismissed();
		}

		// False leaves the key unconsumed, so the dialog still does its own Back handling.
		return false;
	}
}
