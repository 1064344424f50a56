/*
 * Preference screen shown inside MainPreferences: it loads the main preference layout and attaches
 * click handlers to four action-only entries (helper installer, licenses, info, intro).
 */
package com.lanverix.pintasking.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lanverix.pintasking.R;

public final class MainPreferencesFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls, which look entries up in this loaded layout.
		addPreferencesFromResource(R.xml.pref_screen_main_preferences);
		// Each key must exist in the XML; a missing one makes findPreference return null and this
		// chained call fails.
		findPreference(getString(R.string.pref_key_dummy_helper_installer))
				.setOnPreferenceClickListener(new HelperInstallerPreferenceListener(this));
		findPreference(getString(R.string.pref_key_dummy_licenses))
				.setOnPreferenceClickListener(new LicensesClickListener(this));
		findPreference(getString(R.string.pref_key_dummy_info))
				.setOnPreferenceClickListener(new InfoClickListener(this));
		findPreference(getString(R.string.pref_key_dummy_intro))
				.setOnPreferenceClickListener(new IntroClickListener(this));
	}
}
