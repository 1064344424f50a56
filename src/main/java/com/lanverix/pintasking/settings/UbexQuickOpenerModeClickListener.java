package com.lanverix.pintasking.settings;

import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.activity.LaunchMode;
import com.lanverix.pintasking.layout.TaskingMode;

final class UbexQuickOpenerModeClickListener implements View.OnClickListener {
    final UbexPrefsFragment fragment;

    UbexQuickOpenerModeClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Quick opener mode is stored only when the tasking mode is ADVANCED; otherwise the stored
        // mode stays unchanged and a toast says the mode is not available.
        if (AppSettings.getTaskingMode() == TaskingMode.ADVANCED) {
            AppSettings.setUbexMode(LaunchMode.QUICK_OPENER_MODE);
            fragment.updateModeSummary();
        } else {
            fragment.showModeNotAvailableToast();
        }
        // The mode dialog closes on both paths.
        fragment.modeDialog.dismiss();
    }
}
