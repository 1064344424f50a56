/*
 * Reset handler in the pro dialog: it removes one stored preference, refreshes the screen and
 * menu, resets AppSettings, turns its flag off and closes the dialog.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;

final class ResetPreferencesListener implements DialogInterface.OnClickListener {
	final MainPreferences preferences;

	ResetPreferencesListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
		// The key name is produced by App.decrypt; apply writes it in the background.
		prefs.edit().remove(App.decrypt("")).apply();
		// Refreshed after removal so the screen and menu show the updated value.
		preferences.refreshPreferences();
		preferences.invalidateOptionsMenu();
		AppSettings.resetPreferences();
		AppSettings.setFlagEnabled(false);
		// Dismissed explicitly, then the activity is told the dialog is gone, as the dismissal
		// handlers also do.
		preferences.proDialog.dismiss();
		preferences.onDialogDismissed();
	}
}
