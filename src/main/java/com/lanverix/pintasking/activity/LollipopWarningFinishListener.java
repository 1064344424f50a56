/*
 * Dialog button handler that sends the user to accessibility settings and closes the
 * LollipopWarning activity.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class LollipopWarningFinishListener implements DialogInterface.OnClickListener {
	final LollipopWarning warning;

	LollipopWarningFinishListener(LollipopWarning warning) {
		this.warning = warning;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		warning.openAccessibilitySettings();
		// The activity finishes after the settings screen has been launched, so the user returns
		// to the previous screen instead of the warning.
		warning.finish();
	}
}
