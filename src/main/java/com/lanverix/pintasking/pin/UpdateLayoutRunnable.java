/*
 * Applies the manager's layout params to the container; updateLayout posts it while the state is
 * ATTACHING.
 */
package com.lanverix.pintasking.pin;

final class UpdateLayoutRunnable implements Runnable {
	final PinManager owner;

	UpdateLayoutRunnable(PinManager manager) {
		owner = manager;
	}

	public final void run() {
		owner.windowManager.updateViewLayout(owner.container,
				owner.layoutParams);
	}
}
