package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class UbexResetClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;

    UbexResetClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only opens the mode dialog; true marks the click handled.
        fragment.showUbexModeDialog();
        return true;
    }
}
