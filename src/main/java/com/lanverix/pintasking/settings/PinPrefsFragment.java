/*
 * Settings screen for pins. It sets up the pin size list and a distance-to-edge dialog built
 * around a seek bar. It disables options that the current tasking mode or a missing pro unlock do
 * not allow. The distance is stored as a fraction and shown as a negative whole percent, both in
 * the dialog and in the summary, which is refreshed whenever that preference changes.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskingMode;
import com.lanverix.pintasking.pin.PinSize;

public class PinPrefsFragment extends ProAwarePrefsFragment {

    private Preference distancePref;

    static void showDistanceDialog(PinPrefsFragment fragment) {
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_distance_to_edge, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.dialog_distance_to_edge_seekbar);
        TextView valueView = (TextView) view.findViewById(R.id.dialog_distance_to_edge_value);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setView(view);
        builder.setTitle(R.string.multi_title_distance_to_edge);
        // The OK label sits on the negative button slot.
        builder.setNegativeButton(android.R.string.ok, new PinDialogListener(fragment));
        // The cast truncates: a stored 0.259 gives 25 and shows "-25 %", while 0 shows "0 %" with
        // no minus sign.
        int pos = (int) (100 * AppSettings.getPinDistanceToEdge());
        String prefix = pos == 0 ? "" : "-";
        valueView.setText(prefix + String.valueOf(pos) + " %");
        // The bar spans 0 to 50, one step per percent, and the listener is attached after the
        // starting progress is set, so that first value does not reach it.
        seekBar.setMax(50);
        seekBar.setProgress(pos);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new PinPercentSeekListener(fragment, valueView));
        builder.show();
    }

    private void updateDistanceSummary() {
        // Same formula as the dialog, so the summary and the dialog show the same text.
        int pos = (int) (100 * AppSettings.getPinDistanceToEdge());
        String prefix = pos == 0 ? "" : "-";
        distancePref.setSummary(prefix + String.valueOf(pos) + " %");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_screen_pins);
        ListPreference pinSizePref = (ListPreference) findPreference(getString(R.string.pref_key_pin_size));
        pinSizePref.setEntryValues(PinSize.getLabels());
        pinSizePref.setOnPreferenceChangeListener(new PinSizeChangeListener(this, pinSizePref));
        PinSize initialSize = AppSettings.getPinSize();
        // The ordinal indexes the resource array, so the array must list sizes in PinSize
        // declaration order.
        int pos = initialSize.ordinal();
        pinSizePref.setSummary(getActivity().getResources().getTextArray(
                R.array.pref_values_pin_size)[pos]);


        distancePref = findPreference(getString(R.string.pref_key_pin_distance_to_edge));
        distancePref.setOnPreferenceClickListener(new PinDistanceClickListener(this));

        // Accessibility mode disables the ignore-home-as-last option; any mode other than ADVANCED
        // disables remove-on-task-finish.
        if (AppSettings.getTaskingMode() == TaskingMode.ACCESSIBILITY) {
            findPreference(getString(R.string.pref_key_ignore_home_as_last)).setEnabled(false);
        }

        if (AppSettings.getTaskingMode() != TaskingMode.ADVANCED) {
            findPreference(getString(R.string.pref_key_remove_on_task_finish)).setEnabled(false);
        }

        // Without pro, four preferences are disabled and marked with the pro icon.
        if (!isProUnlocked()) {
            pinSizePref.setEnabled(false);
            pinSizePref.setIcon(R.drawable.ic_pro);
            distancePref.setEnabled(false);
            distancePref.setIcon(R.drawable.ic_pro);

            Preference closePref = findPreference(
                    getString(R.string.pref_key_pin_close_on_display_off)
            );
            closePref.setEnabled(false);
            closePref.setIcon(R.drawable.ic_pro);

            Preference lastPref = findPreference(
                    getString(R.string.pref_key_pin_switch_to_last_on_pinning)
            );
            lastPref.setEnabled(false);
            lastPref.setIcon(R.drawable.ic_pro);
        }

        updateDistanceSummary();
    }


    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        String distanceKey = getString(R.string.pref_key_pin_distance_to_edge);
        // Only the distance key is handled here.
        if (key.equals(distanceKey)) {
            updateDistanceSummary();
        }
    }
}
