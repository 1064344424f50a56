/*
 * Hands a click on its preference to the static SwipePadPrefsFragment.showThresholdDialog, passing
 * the fragment it was built with. It keeps no other state.
 */
package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class SwipePadThresholdClickListener implements Preference.OnPreferenceClickListener {
    final SwipePadPrefsFragment fragment;

    SwipePadThresholdClickListener(SwipePadPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the threshold dialog; returning true marks the click handled.
        SwipePadPrefsFragment.showThresholdDialog(fragment);
        return true;
    }
}
