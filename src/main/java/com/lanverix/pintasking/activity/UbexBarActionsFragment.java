package com.lanverix.pintasking.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lanverix.pintasking.R;

final class UbexBarActionsFragment extends PreferenceFragment {
	final UbexBarActionsSettings settings;

	UbexBarActionsFragment(UbexBarActionsSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_screen_ubex_bar_actions);
	}
}
