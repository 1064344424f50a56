package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class PinDistanceClickListener implements Preference.OnPreferenceClickListener {
    final PinPrefsFragment fragment;

    PinDistanceClickListener(PinPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the distance dialog; returning true marks the click handled.
        PinPrefsFragment.showDistanceDialog(fragment);
        return true;
    }
}
