/*
 * Updates the bar side preference's summary on a change. Side.fromLabel parses the new value, and
 * its ordinal indexes pref_values_ubex_bar_side.
 */
package com.lanverix.pintasking.settings;

import android.preference.ListPreference;
import android.preference.Preference;

import com.lanverix.pintasking.R;
import com.lanverix.pintasking.launch.bar.Side;

final class UbexBarSideChangeListener implements Preference.OnPreferenceChangeListener {
    final UbexPrefsFragment fragment;
    final ListPreference preference;

    UbexBarSideChangeListener(UbexPrefsFragment fragment, ListPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference1, Object newValue) {
        Side side = Side.fromLabel((String) newValue);
        // Side enum order and array order must agree; returning true lets the new value be saved.
        preference.setSummary(fragment.getActivity().getResources().getTextArray(R.array.pref_values_ubex_bar_side)[side.ordinal()]);
        return true;
    }
}
