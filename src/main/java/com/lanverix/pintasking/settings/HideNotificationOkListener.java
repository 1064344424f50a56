/*
 * OK button of the hide-notification dialog. It opens the app-details screen that AppSettings
 * builds for this app's own package name, started for a result with request code 0.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

import com.lanverix.pintasking.AppSettings;

final class HideNotificationOkListener implements DialogInterface.OnClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    HideNotificationOkListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        fragment.startActivityForResult(AppSettings.createAppDetailsIntent(
                fragment.getActivity().getPackageName()), 0);
	}
}
