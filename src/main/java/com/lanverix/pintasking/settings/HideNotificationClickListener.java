/*
 * Opens a confirmation dialog when the hide-notification preference is tapped. OK goes to
 * HideNotificationOkListener, which opens the app's system details screen. Cancel goes to
 * HideNotificationCancelListener, which only lets the dialog close.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanverix.pintasking.R;

final class HideNotificationClickListener implements Preference.OnPreferenceClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    HideNotificationClickListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getString(R.string.multi_title_hide_notification));
        builder.setMessage(fragment.getString(R.string.dialog_msg_hide_notification));
        builder.setPositiveButton(android.R.string.ok, new HideNotificationOkListener(fragment));
        builder.setNegativeButton(android.R.string.cancel, new HideNotificationCancelListener(fragment));
        builder.show();
        // True marks the click as handled, so the preference takes no further default action.
        return true;
    }
}
