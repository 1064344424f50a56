/*
 * Updates the pin size preference's summary when a new value is picked. PinSize.fromLabel parses
 * the value, and the enum's ordinal picks the matching entry of pref_values_pin_size.
 */
package com.lanverix.pintasking.settings;

import android.preference.ListPreference;
import android.preference.Preference;

import com.lanverix.pintasking.R;
import com.lanverix.pintasking.pin.PinSize;

final class PinSizeChangeListener implements Preference.OnPreferenceChangeListener {
    final PinPrefsFragment fragment;
    final ListPreference preference;

    PinSizeChangeListener(PinPrefsFragment fragment, ListPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference1, Object value) {
        PinSize size = PinSize.fromLabel((String) value);
        // Because of the ordinal indexing, enum order and array order must match; returning true
        // lets the new value be saved.
        preference.setSummary(fragment.getActivity().getResources().getTextArray(R.array.pref_values_pin_size)[size.ordinal()]);
        return true;
    }
}
