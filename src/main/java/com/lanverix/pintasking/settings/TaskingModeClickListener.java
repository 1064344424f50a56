/*
 * Shows the tasking-mode choice dialog when the preference is tapped. Its two views get the
 * accessibility and advanced listeners, and the shown dialog is stored on the fragment so those
 * listeners can dismiss it.
 */
package com.lanverix.pintasking.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;

import com.lanverix.pintasking.R;

final class TaskingModeClickListener implements Preference.OnPreferenceClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    TaskingModeClickListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {

        final Activity ctx = fragment.getActivity();
        // Inflated with a null parent, because the dialog provides the container via setView.
        View dialogLayout = ctx.getLayoutInflater().inflate(R.layout.dialog_tasking_mode, null);

        dialogLayout.findViewById(
                R.id.dialog_tasking_mode_accessibility).setOnClickListener(new AccessibilityModeClickListener(fragment));

        dialogLayout.findViewById(
                R.id.dialog_tasking_mode_advanced).setOnClickListener(new AdvancedModeClickListener(fragment));

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setView(dialogLayout);
		// The shown dialog must be stored before any option is tapped, because both mode listeners
		// call dismiss on this field.
		fragment.taskingModeDialog = builder.show();

        return true;
    }
}
