package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class UbexModeClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;

    UbexModeClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only opens the mode dialog; true marks the click handled.
        fragment.showUbexModeDialog();
        return true;
    }
}
