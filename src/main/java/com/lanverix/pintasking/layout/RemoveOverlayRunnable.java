/*
 * Removes an overlay's window from the window manager; AnimatedOverlay posts it when its animation
 * ends.
 */
package com.lanverix.pintasking.layout;

final class RemoveOverlayRunnable implements Runnable {
	final AnimatedOverlay overlay;

	RemoveOverlayRunnable(AnimatedOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		overlay.windowManager.removeView(overlay.container);
	}
}
