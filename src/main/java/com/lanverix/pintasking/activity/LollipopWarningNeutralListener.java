/*
 * Neutral-button handler for the LollipopWarning dialog, whose click runs no code of its own.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class LollipopWarningNeutralListener implements DialogInterface.OnClickListener {
	final LollipopWarning warning;

	LollipopWarningNeutralListener(LollipopWarning warning) {
		this.warning = warning;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
