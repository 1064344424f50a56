/*
 * Builds the pins settings screen from an XML resource and wires listeners for pin size and the
 * distance-to-edge setting. It keeps the distance summary in step with the stored ratio. The
 * distance is edited in a seek-bar dialog opened by the static helper, whose listeners receive
 * this fragment.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.pin.PinSize;
import com.lanverix.pintasking.detection.TaskDetectionMode;

public class PinsPrefsFragment extends BaseSettingsPage {

	/**
	 * Kept after onCreate so updateDistanceSummary can refresh its summary later; it is null until
	 * onCreate runs.
	 */
	private Preference distanceToEdgePreference;

	// shows the dialog with a seek bar for the distance of pins to the screen edge
	static void showDistanceToEdgeDialog(PinsPrefsFragment fragment) {
		View dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_distance_to_edge, null);
		SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.dialog_distance_to_edge_seekbar);
		TextView valueView = (TextView) dialogView.findViewById(R.id.dialog_distance_to_edge_value);
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setView(dialogView);
		builder.setTitle(R.string.mu_title_distance_to_edge);
		// The dialog's only button is the negative one, labelled OK, and its listener gets the
		// fragment.
		builder.setNegativeButton(android.R.string.ok, new DistanceToEdgeOkListener(fragment));
		// Stored ratio as a whole percent, truncated: 0.257 gives 25, shown as "-25 %", while 0
		// shows "0 %" without a minus sign.
		int ratio = (int) (AppSettings.getDistanceToEdgeRatio() * 100.0F);
		valueView.setText((ratio != 0 ? "-" : "") + String.valueOf(ratio) + " %");
		// Range 0 to 50, so the bar sets ratios up to half in steps of one percent.
		seekBar.setMax(50);
		seekBar.setProgress(ratio);
		seekBar.setKeyProgressIncrement(1);
		seekBar.setOnSeekBarChangeListener(new DistanceToEdgeSeekBarListener(fragment, valueView));
		builder.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.pref_screen_pins);

		ListPreference pinSizePreference = (ListPreference) findPreference(getString(R.string.pref_key_pin_size));
		// Entry values come from PinSize, not the XML, so they follow the enum.
		pinSizePreference.setEntryValues(PinSize.getEntryValues());
		pinSizePreference.setOnPreferenceChangeListener(new PinSizeChangeListener(this, pinSizePreference));
		PinSize selectedItem = AppSettings.getPinSize();
		// The summary is the label at the enum's ordinal, so the array order must match PinSize's
		// declaration order; the second constant picks index 1.
		pinSizePreference.setSummary(getActivity().getResources().getTextArray(R.array.pref_values_pin_size)[selectedItem.ordinal()]);

		distanceToEdgePreference = findPreference(getString(R.string.pref_key_distance_to_edge));
		distanceToEdgePreference.setOnPreferenceClickListener(new DistanceToEdgeClickListener(this));

		// In accessibility detection mode the ignore-home-as-previous option is greyed out;
		// otherwise it stays as the XML defines it.
		if (AppSettings.getTaskDetectionMode() == TaskDetectionMode.ACCESSIBILITY) {
			findPreference(getString(R.string.pref_key_ignore_home_as_previous)).setEnabled(false);
		}

		// Sets the first summary, since onSharedPreferenceChanged only reacts to later changes.
		updateDistanceSummary();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the distance key refreshes a summary; every other key is ignored.
		if (key.equals(getString(R.string.pref_key_distance_to_edge))) {
			updateDistanceSummary();
		}
	}

	private void updateDistanceSummary() {
		// Same truncating format as the dialog label, so a ratio of 0.25 shows "-25 %".
		int ratio = (int) (AppSettings.getDistanceToEdgeRatio() * 100.0F);
		distanceToEdgePreference.setSummary((ratio != 0 ? "-" : "") + String.valueOf(ratio) + " %");
	}
}
