/*
 * Runs when a MainPreferences dialog closes: it may finish the activity, then always tells the
 * activity that the dialog is gone.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

import com.lanverix.pintasking.AppSettings;

final class PreferencesDismissFinishListener implements DialogInterface.OnDismissListener {
	final MainPreferences preferences;

	PreferencesDismissFinishListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishes if the service was never started, or if isUbexSupported is true even when it
		// was.
		if (!preferences.serviceStarted || AppSettings.isUbexSupported())
			preferences.finish();

		// Called whether or not the activity finished.
		preferences.onDialogDismissed();
	}
}
