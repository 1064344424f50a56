/*
 * Cancel button of the hide-notification dialog. onClick is empty because an AlertDialog button
 * already dismisses the dialog.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

final class HideNotificationCancelListener implements DialogInterface.OnClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    HideNotificationCancelListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {}
}
