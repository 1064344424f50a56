package com.lanverix.pintasking.layout;

final class StartAnimationRunnable implements Runnable {
	final AnimatedOverlay overlay;

	StartAnimationRunnable(AnimatedOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		// Runs on the overlay's handler after the container has been added to the window manager.
		overlay.overlayView.startAnimation(overlay.animation);
	}
}
