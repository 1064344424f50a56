package com.lanverix.pintasking.pin;

final class ReattachLayoutListenerRunnable implements Runnable {
	final PinOverlayManager2 owner;

	ReattachLayoutListenerRunnable(PinOverlayManager2 mgr) {
		owner = mgr;
	}

	@Override
	public final void run() {
		// Removing before adding leaves exactly one registration.
		owner.container.getViewTreeObserver().removeOnGlobalLayoutListener(
				owner);
		owner.container.getViewTreeObserver().addOnGlobalLayoutListener(
				owner);
	}
}
