package com.lanverix.pintasking.activity;

import android.preference.Preference;

final class InfoClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferencesFragment fragment;

	InfoClickListener(MainPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (fragment.getActivity() instanceof MainPreferences)
			((MainPreferences) fragment.getActivity()).showAboutDialog();

		return true;
	}
}
