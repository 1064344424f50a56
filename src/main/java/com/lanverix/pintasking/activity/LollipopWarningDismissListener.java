/*
 * Dialog button handler that closes the Lollipop warning and moves on to the next check in
 * LollipopWarning.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class LollipopWarningDismissListener implements DialogInterface.OnClickListener {
	final LollipopWarning warning;

	LollipopWarningDismissListener(LollipopWarning warning) {
		this.warning = warning;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissed first so the next warning or step does not appear under this dialog.
		dialog.dismiss();
		warning.showBingWarningOrProceed();
	}
}
