/*
 * Opens the home-screen action dialog of AssistActionPrefsFragment when the preference is clicked,
 * and returns true so the click counts as handled.
 */
package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class AssistActionClickListener implements Preference.OnPreferenceClickListener {
    final AssistActionPrefsFragment fragment;

    AssistActionClickListener(AssistActionPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AssistActionPrefsFragment.showHomescreenActionDialog(fragment);
        return true;
    }
}
