/*
 * Preference screen for task switching and miscellaneous options. onCreate loads the XML and
 * attaches the click listeners, and those listeners call back into this fragment: the tasking-mode
 * dialog is stored in taskingModeDialog so the mode listeners can close it and then call
 * updateSummaries. updateSummaries shows the jump timeout and tasking mode and turns the
 * skip-animation checkbox on or off to match the mode. onSharedPreferenceChanged refreshes the
 * summaries, syncs the logging flag, or starts MainService, depending on the key that changed.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;

public class TaskSwitchingAndMiscPrefsFragment extends ProAwarePrefsFragment {

    /**
     * Both fields are assigned in onCreate, so updateSummaries must not run before it.
     */
    private Preference jumpTimeoutPref;
	private Preference taskingModePref;

    /**
     * Package visible so that the mode listeners can dismiss the dialog
     */
	AlertDialog taskingModeDialog;

	// pro-tip: To get a preference from an XML, the XML entry has to have an "android:key" attribute
    // make sure that this is exactly the same (case sensitive) as in the string-resource

	private void setSkipAnimationEnabled(boolean enable) {
		// The cast requires the skip_animation key to be a CheckBoxPreference in
		// pref_screen_task_switching.
		CheckBoxPreference skipAnimBox = (CheckBoxPreference) findPreference(getString(R.string.pref_key_skip_animation));
		if (!enable) {
			// Turning the option off also unchecks the box and resets the related stored setting,
			// so nothing stays active while the box is greyed out.
			skipAnimBox.setChecked(false);
			AppSettings.resetRemoveOnTaskFinish();
		}
		skipAnimBox.setEnabled(enable);
	}

	final void updateSummaries() {
		// For example, a timeout of 1500 is shown as "1500 ms".
		jumpTimeoutPref.setSummary(String.valueOf(AppSettings.getIncrementalJumpingTimeout()) + " ms");
		switch (AppSettings.getTaskingMode()) {

            case ACCESSIBILITY: {
                taskingModePref.setSummary(R.string.multi_title_tasking_mode_accessibility);
				setSkipAnimationEnabled(false);
                break;
            }

            case ADVANCED: {
				taskingModePref.setSummary(R.string.multi_title_tasking_mode_advanced);
				setSkipAnimationEnabled(true);
                break;
            }

            // Any mode other than the two above only changes the summary and leaves the checkbox
            // state as it is.
            default:
				taskingModePref.setSummary(R.string.multi_title_not_set);
				break;
		}
	}

	void showIncrementalJumpingTimeoutDialog() {
		// Inflated with a null parent, because the AlertDialog supplies the container through
		// setView.
		View dialogLayout = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_incremental_jumping_timeout, null);
		SeekBar seekBar = (SeekBar) dialogLayout.findViewById(R.id.dialog_incremental_jumping_timeout_seekbar);
		TextView valueView = (TextView) dialogLayout.findViewById(R.id.dialog_incremental_jumping_timeout_value);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayout);
		builder.setTitle(R.string.multi_title_behavior_dummy_incremental_jumping_timeout);
		// OK is placed on the negative button, and its listener is empty.
		builder.setNegativeButton(android.R.string.ok, new JumpTimeoutOkListener(this));
		long timeout = AppSettings.getIncrementalJumpingTimeout();
		// progress steps of 100 ms, starting at 1000 ms
		int progress = (int) ((timeout - 1000L) / 100L);
		valueView.setText(String.valueOf(timeout) + " ms");
		// A maximum of 30 gives a range of 1000 to 4000 ms. A stored 2500 ms gives progress (2500
		// - 1000) / 100 = 15.
		seekBar.setMax(30);
		seekBar.setProgress(progress);
		seekBar.setKeyProgressIncrement(1);
		seekBar.setOnSeekBarChangeListener(new JumpTimeoutSeekBarListener(this, valueView));
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, since those look up keys defined in this XML.
		addPreferencesFromResource(R.xml.pref_screen_task_switching);

        jumpTimeoutPref = findPreference(getString(R.string.pref_key_incremental_jumping_timeout));
        jumpTimeoutPref.setOnPreferenceClickListener(new JumpTimeoutClickListener(this));

		findPreference(getString(R.string.pref_key_dummy_window_transition))
				.setOnPreferenceClickListener(new AnimationSpeedClickListener(this));

		taskingModePref = findPreference(getString(R.string.pref_key_tasking_mode));

        // Below API 21 the tasking-mode preference is greyed out and never gets a click listener.
        if (Build.VERSION.SDK_INT < 21) {
			taskingModePref.setEnabled(false);
		} else {
			taskingModePref.setOnPreferenceClickListener(new TaskingModeClickListener(this));
        }

		findPreference(getString(R.string.pref_key_dummy_hide_notification))
				.setOnPreferenceClickListener(new HideNotificationClickListener(this));

		// Without pro, the task-history runner option shows the pro icon and cannot be used.
		if (!isProUnlocked()) {
			Preference pref = findPreference(getString(R.string.pref_key_use_task_history_runner));
			pref.setIcon(R.drawable.ic_pro);
			pref.setEnabled(false);
		}
	}

    @Override
	public void onResume() {
		super.onResume();
		// Refreshes after the base class has registered the listener, picking up changes made
		// while the fragment was paused.
		updateSummaries();
	}

    /**
     * Only called between onResume and onPause, because the base class registers the listener
     * there.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // check if a specific setting changed and do something...

        if (key.equals(getString(R.string.pref_key_incremental_jumping_timeout))
                || key.equals(getString(R.string.pref_key_pin_distance_to_edge))) {
            // The pin_distance_to_edge key also triggers a refresh, although updateSummaries does
            // not display it.
            updateSummaries();
        } else if (key.equals(getString(R.string.pref_key_report_crashes))) {
            // only change the global app logging-state when it differs
            // from the preference.
            boolean enable = AppSettings.isReportCrashes();
            // The static flag is written only when it differs from the stored preference.
            if (App.loggingEnabled != enable) {
                App.loggingEnabled = AppSettings.isReportCrashes();
            }
        } else if (key.equals(getString(R.string.pref_key_use_notification_to_pin))) {
			// Starts MainService only when the option is switched on, and nothing is stopped when
			// it is switched off.
			if (AppSettings.isUseNotificationToPin()) {
				// start the service right away
				getActivity().startService(new Intent(getActivity(), MainService.class));
			}
		}
	}
}
