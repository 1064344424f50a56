package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class SwipePadThirdClickListener implements Preference.OnPreferenceClickListener {
    final SwipePadPrefsFragment fragment;

    SwipePadThirdClickListener(SwipePadPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the third app picker; returning true marks the click handled.
        fragment.openThirdAppPicker();
        return true;
    }
}
