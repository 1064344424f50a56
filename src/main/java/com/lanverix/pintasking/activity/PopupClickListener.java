/*
 * Handles a tap on the pro tip popup: it starts the purchase flow and closes the popup.
 */
package com.lanverix.pintasking.activity;

import android.view.View;

final class PopupClickListener implements View.OnClickListener {
	final PopupTipRunnable tip;

	PopupClickListener(PopupTipRunnable tip) {
		this.tip = tip;
	}

	@Override
	public void onClick(View v) {
		tip.preferences.startPurchaseService();
		// Dismissing also runs PopupDismissListener, which sets the field to null.
		tip.preferences.popupWindow.dismiss();
	}
}
