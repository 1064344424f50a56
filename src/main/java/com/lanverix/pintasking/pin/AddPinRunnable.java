package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.layout.PinInfo;

final class AddPinRunnable implements Runnable {
	final PinManager owner;

	final PinInfo info;

	final boolean animated;

	AddPinRunnable(PinManager manager,
			PinInfo pinInfo, boolean animated) {
		owner = manager;
		info = pinInfo;
		this.animated = animated;
	}

	public final void run() {
		PinLayer pinLayer = new PinLayer(owner.service, owner, info);
		// addPin runs before show, which attaches the container for the first pin.
		owner.addPin(pinLayer);
		if (animated) {
			pinLayer.showPin();
		}
		pinLayer.show();
		// Undoes the registration made in pinTask.
		owner.service.unregisterSubscriber(this);
	}
}
