package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class UbexSecondaryClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;

    UbexSecondaryClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the toolbar actions settings; true marks the click as handled.
        fragment.openToolbarActionsSettings();
        return true;
    }
}
