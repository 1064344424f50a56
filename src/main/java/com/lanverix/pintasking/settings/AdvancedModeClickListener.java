/*
 * Handles a tap on the advanced option in the tasking-mode dialog. If AppSettings reports the
 * advanced mode as available, that mode is stored and the summaries are refreshed. Otherwise the
 * HelperInstaller activity is launched and the stored mode stays unchanged. In both cases the
 * dialog is closed and AppSettings is asked to prepare the tasking mode.
 */
package com.lanverix.pintasking.settings;

import android.content.Intent;
import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.activity.HelperInstaller;
import com.lanverix.pintasking.layout.TaskingMode;

final class AdvancedModeClickListener implements View.OnClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    AdvancedModeClickListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        if (AppSettings.isAdvancedModeAvailable()) {
            AppSettings.setTaskingMode(TaskingMode.ADVANCED);
            fragment.updateSummaries();
        } else {
            Intent intent = new Intent(fragment.getActivity(), HelperInstaller.class);
            // NEW_TASK puts HelperInstaller in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        }

        // Runs on both branches, so the dialog closes even when only the installer was opened.
        fragment.taskingModeDialog.dismiss();
        AppSettings.ensureTaskingModeReady(fragment.getActivity());
    }
}
