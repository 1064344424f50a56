/*
 * Adds the container window and marks the manager ATTACHING; addPin posts it when the first pin
 * arrives during DETACHING.
 */
package com.lanverix.pintasking.pin;

final class AttachViewRunnable implements Runnable {
	final PinManager owner;

	AttachViewRunnable(PinManager manager) {
		owner = manager;
	}

	public final void run() {
		owner.windowManager
				.addView(owner.container, owner.layoutParams);
		owner.state = AttachState.ATTACHING;
	}
}
