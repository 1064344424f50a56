package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.layout.PinInfo;

final class AddAnimatedPinRunnable implements Runnable {
	final PinManager owner;

	final PinInfo info;

	final boolean animated;

	final boolean sticky;

	AddAnimatedPinRunnable(PinManager manager, PinInfo pin,
			boolean animated, boolean sticky) {
		owner = manager;
		info = pin;
		this.animated = animated;
		this.sticky = sticky;
	}

	@Override
	public final void run() {
		PinnedTaskController controller = new PinnedTaskController(
				owner.service, owner, info);
		owner.addPin(controller);
		controller.getPinInfo().scheduleTimeout(600L);
		if (animated) {
			controller.showPin();
		}
		if (sticky) {
			// A sticky pin has its views removed before it is shown.
			controller.removeViews();
		}
		controller.show();
		// Undoes the registration made in pinWithAnimation.
		owner.service.unregisterSubscriber(this);
	}
}
