/*
 * Preference screen that shows the bar action settings from its XML resource.
 */
package com.lanverix.pintasking.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lanverix.pintasking.R;

public final class UbexBarActionsFragment extends PreferenceFragment {
	UbexBarActionsSettings settings;

	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; created that
	 * way, settings stays null.
	 */
	public UbexBarActionsFragment() {
	}

	UbexBarActionsFragment(UbexBarActionsSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_screen_ubex_bar_actions);
	}
}
