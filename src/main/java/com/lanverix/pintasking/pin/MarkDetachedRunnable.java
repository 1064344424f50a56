package com.lanverix.pintasking.pin;

final class MarkDetachedRunnable implements Runnable {
	final PinOverlayManager2 owner;

	MarkDetachedRunnable(PinOverlayManager2 manager) {
		owner = manager;
	}

	public final void run() {
		// Completes DETACHING one handler pass after removeView.
		owner.state = AttachState.DETACHED;
	}
}
