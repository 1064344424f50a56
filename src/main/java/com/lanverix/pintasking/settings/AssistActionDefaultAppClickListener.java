/*
 * Shows the default assist app details through AssistActionPrefsFragment on click. It returns
 * false, so the click counts as not handled and the preference's own default click handling still
 * runs.
 */
package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class AssistActionDefaultAppClickListener implements Preference.OnPreferenceClickListener {
    final AssistActionPrefsFragment fragment;

    AssistActionDefaultAppClickListener(AssistActionPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AssistActionPrefsFragment.showDefaultAssistAppDetails(fragment);
        return false;
    }
}
