package com.lanverix.pintasking.activity;

import android.preference.Preference;

final class IntroClickListener implements Preference.OnPreferenceClickListener {
	final MainPreferencesFragment fragment;

	IntroClickListener(MainPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (fragment.getActivity() instanceof MainPreferences)
			((MainPreferences) fragment.getActivity()).openIntro();

		return true;
	}
}
