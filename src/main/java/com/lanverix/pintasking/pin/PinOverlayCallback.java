/*
 * Sizes the container for the lock registry: onStart makes it opaque and full-screen. onStop
 * shrinks it to 1x1 while pins remain, or detaches the manager when none do.
 */
package com.lanverix.pintasking.pin;

import android.view.WindowManager.LayoutParams;

import com.lanverix.pintasking.ForegroundCallback;

final class PinOverlayCallback implements ForegroundCallback {
	final PinManager owner;

	PinOverlayCallback(PinManager mgr) {
		owner = mgr;
	}

	@Override
	public final void onStart() {
		owner.layoutParams.alpha = 1f;
		owner.layoutParams.width = LayoutParams.MATCH_PARENT;
		owner.layoutParams.height = LayoutParams.MATCH_PARENT;
		owner.updateLayout();
	}

	@Override
	public final void onStop() {
		if (owner.pins.size() > 0) {
			owner.setHidden(true);
		} else {
			owner.detach();
		}
	}
}
