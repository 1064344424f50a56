/*
 * A dialog button handler that takes the user from the preferences fragment to the system
 * developer settings screen. The fragment is kept only to call startActivity.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the developer options, where the system animation scales are set.
 */
final class AnimationSpeedOkListener implements DialogInterface.OnClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    AnimationSpeedOkListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }
}
