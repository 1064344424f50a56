/*
 * Handles a tap on the accessibility option in the tasking-mode dialog. It stores that mode,
 * refreshes the fragment's summaries, closes the dialog the fragment holds, and then lets
 * AppSettings prepare the chosen mode.
 */
package com.lanverix.pintasking.settings;

import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.layout.TaskingMode;

final class AccessibilityModeClickListener implements View.OnClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    AccessibilityModeClickListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppSettings.setTaskingMode(TaskingMode.ACCESSIBILITY);
        fragment.updateSummaries();
        // taskingModeDialog is assigned by TaskingModeClickListener when it shows the dialog that
        // contains this button, so it is set by the time a click arrives.
        fragment.taskingModeDialog.dismiss();
        AppSettings.ensureTaskingModeReady(fragment.getActivity());
    }

}
