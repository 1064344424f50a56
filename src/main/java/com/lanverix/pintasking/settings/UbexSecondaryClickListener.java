package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class UbexSecondaryClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;

    UbexSecondaryClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Asks for a default browser; true marks the click as handled.
        fragment.requestDefaultBrowser();
        return true;
    }
}
