/*
 * Preference click handler that asks the main preferences activity to show its licenses screen.
 */
package com.lanverix.pintasking.activity;

import android.preference.Preference;

final class LicensesClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferencesFragment fragment;

	LicensesClickListener(MainPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The instanceof check skips the call when there is no activity or a different host, which
		// avoids a cast failure.
		if (fragment.getActivity() instanceof MainPreferences)
			((MainPreferences) fragment.getActivity()).showLicenses();

		// The click counts as handled even if nothing was shown.
		return true;
	}
}
