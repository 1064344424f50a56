/*
 * Handles the collector choice in the mode dialog: stores COLLECTOR_MODE, refreshes the fragment's
 * mode summary, then dismisses the fragment's modeDialog. Unlike the quick opener choice, no
 * condition is checked first.
 */
package com.lanverix.pintasking.settings;

import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.activity.LaunchMode;

final class UbexCollectorModeClickListener implements View.OnClickListener {
    final UbexPrefsFragment fragment;

    UbexCollectorModeClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppSettings.setUbexMode(LaunchMode.COLLECTOR_MODE);
        fragment.updateModeSummary();
        fragment.modeDialog.dismiss();
    }
}
