/*
 * Completes a detach posted from PinManager.detach by setting the state to DETACHED.
 */
package com.lanverix.pintasking.pin;

final class MarkDetachedRunnable implements Runnable {
	final PinManager owner;

	MarkDetachedRunnable(PinManager manager) {
		owner = manager;
	}

	public final void run() {
		owner.state = AttachState.DETACHED;
	}
}
