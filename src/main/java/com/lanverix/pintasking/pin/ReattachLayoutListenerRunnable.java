/*
 * Removes and re-adds the manager as the container's global layout listener to avoid a duplicate
 * registration; addPin posts it after each pin.
 */
package com.lanverix.pintasking.pin;

final class ReattachLayoutListenerRunnable implements Runnable {
	final PinManager owner;

	ReattachLayoutListenerRunnable(PinManager mgr) {
		owner = mgr;
	}

	@Override
	public final void run() {
		owner.container.getViewTreeObserver().removeOnGlobalLayoutListener(
				owner);
		owner.container.getViewTreeObserver().addOnGlobalLayoutListener(
				owner);
	}
}
