/*
 * Hands a click on its preference to the static SwipePadPrefsFragment.showBlacklistDialog, passing
 * the fragment it was built with. It keeps no other state.
 */
package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class SwipePadBlacklistClickListener implements Preference.OnPreferenceClickListener {
    final SwipePadPrefsFragment fragment;

    SwipePadBlacklistClickListener(SwipePadPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the blacklist dialog; returning true marks the click handled.
        SwipePadPrefsFragment.showBlacklistDialog(fragment);
        return true;
    }
}
