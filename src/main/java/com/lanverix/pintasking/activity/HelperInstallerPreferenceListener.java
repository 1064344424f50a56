/*
 * Preference click handler that opens the HelperInstaller activity from the main preferences
 * screen.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;
import android.preference.Preference;

final class HelperInstallerPreferenceListener implements Preference.OnPreferenceClickListener {
	final MainPreferencesFragment fragment;

	HelperInstallerPreferenceListener(MainPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Uses the fragment's host activity as the context, so the fragment must be attached when
		// the click arrives.
		Intent intent = new Intent(fragment.getActivity(), HelperInstaller.class);
		fragment.getActivity().startActivity(intent);
		// Returning true marks the click as handled, so the preference's default action does not
		// run.
		return true;
	}
}
