/*
 * Forwards a click on its preference to the fragment's incremental jumping timeout dialog and
 * returns true, so the click counts as handled.
 */
package com.lanverix.pintasking.settings;

import android.preference.Preference;

final class JumpTimeoutClickListener implements Preference.OnPreferenceClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    JumpTimeoutClickListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        fragment.showIncrementalJumpingTimeoutDialog();
        return true;
    }
}
