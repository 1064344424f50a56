package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class SwipePadHomescreenActionClickListener implements Preference.OnPreferenceClickListener {
    final SwipePadPrefsFragment fragment;

    SwipePadHomescreenActionClickListener(SwipePadPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the home-screen action picker; returning true marks the click handled.
        SwipePadPrefsFragment.showHomescreenActionDialog(fragment);
        return true;
    }
}
