package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class JumpTimeoutClickListener implements Preference.OnPreferenceClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    JumpTimeoutClickListener(TaskSwitchingAndMiscPrefsFragment ctx) {
        fragment = ctx;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        fragment.showIncrementalJumpingTimeoutDialog();
        return true;
    }
}
