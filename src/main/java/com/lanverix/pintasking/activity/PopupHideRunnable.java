/*
 * Delayed task that closes the pro tip popup through the activity.
 */
package com.lanverix.pintasking.activity;

final class PopupHideRunnable implements Runnable {
	final PopupTipRunnable tip;

	PopupHideRunnable(PopupTipRunnable tip) {
		this.tip = tip;
	}

	@Override
	public void run() {
		// Posted by PopupTipRunnable ten seconds after the popup appears.
		tip.preferences.dismissPopup();
	}
}
