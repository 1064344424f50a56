/*
 * Cancel-button handler for the LollipopWarning dialog; its click runs no code of its own.
 */
package com.lanverix.pintasking.activity;

import android.content.DialogInterface;

final class LollipopWarningCancelListener implements DialogInterface.OnClickListener {
	final LollipopWarning warning;

	LollipopWarningCancelListener(LollipopWarning warning) {
		this.warning = warning;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
