/*
 * Waits until a probe view is laid out larger than 1x1, then stops listening, removes the probe
 * from the window manager and runs the waiting task once.
 */
package com.lanverix.pintasking.pin;

import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutWaitListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final PinManager owner;

	final View view;

	final Runnable callback;

	LayoutWaitListener(PinManager manager,
			View view, Runnable callback) {
		owner = manager;
		this.view = view;
		this.callback = callback;
	}

	public final void onGlobalLayout() {
		// isLaidOut also records the probe's size as the screen size.
		if (owner.isLaidOut(view)) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			owner.windowManager.removeView(view);
			callback.run();
		}
	}
}
