/*
 * Clears the activity's popup reference once the pro tip popup closes.
 */
package com.lanverix.pintasking.activity;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupTipRunnable tip;

	PopupDismissListener(PopupTipRunnable tip) {
		this.tip = tip;
	}

	@Override
	public void onDismiss() {
		// Set to null so later code can tell that no popup is showing.
		tip.preferences.popupWindow = null;
	}
}
