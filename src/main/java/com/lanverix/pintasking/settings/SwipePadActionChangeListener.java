package com.lanverix.pintasking.settings;

import android.preference.ListPreference;
import android.preference.Preference;

import com.lanverix.pintasking.R;
import com.lanverix.pintasking.swipepad.LaunchMode;

final class SwipePadActionChangeListener implements Preference.OnPreferenceChangeListener {
    final SwipePadPrefsFragment fragment;
    final ListPreference preference;

    SwipePadActionChangeListener(SwipePadPrefsFragment fragment, ListPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference1, Object newValue) {
        // The code is parsed into a LaunchMode, whose ordinal indexes the summary array, so
        // both must keep the same order.
        LaunchMode action = LaunchMode.fromCode((String) newValue);
        preference.setSummary(fragment.getActivity().getResources().getTextArray(R.array.pref_values_swipe_pad_actions)[action.ordinal()]);
        // Returning true lets the preference store the new value.
        return true;
    }
}
