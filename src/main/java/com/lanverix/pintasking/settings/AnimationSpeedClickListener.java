/*
 * Opens a confirmation dialog when the window-transition preference is tapped. The dialog's title
 * and message come from string resources. Its OK and Cancel buttons get listeners that are given
 * the owning fragment.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanverix.pintasking.R;

final class AnimationSpeedClickListener implements Preference.OnPreferenceClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    AnimationSpeedClickListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getString(R.string.multi_title_animation_speed));
        builder.setMessage(fragment.getString(R.string.dialog_msg_animation_speed));
        builder.setPositiveButton(android.R.string.ok, new AnimationSpeedOkListener(fragment));
        builder.setNegativeButton(android.R.string.cancel, new AnimationSpeedCancelListener(fragment));
        builder.show();
        // Returning true tells the preference framework the click was handled here.
        return true;
    }
}
