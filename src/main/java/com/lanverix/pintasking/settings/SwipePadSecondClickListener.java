package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class SwipePadSecondClickListener implements Preference.OnPreferenceClickListener {
    final SwipePadPrefsFragment fragment;

    SwipePadSecondClickListener(SwipePadPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the threshold dialog; returning true marks the click handled.
        SwipePadPrefsFragment.showThresholdDialog(fragment);
        return true;
    }
}
