/*
 * Posted by pinTask: builds a PinLayer, adds it to the manager, optionally switches to the task
 * behind it, shows it, then drops its own subscriber registration.
 */
package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.layout.PinInfo;

final class AddPinRunnable implements Runnable {
	final PinManager owner;

	final PinInfo info;

	final boolean switchBack;

	AddPinRunnable(PinManager manager,
			PinInfo pinInfo, boolean switchBack) {
		owner = manager;
		info = pinInfo;
		this.switchBack = switchBack;
	}

	public final void run() {
		PinLayer pinLayer = new PinLayer(owner.service, owner, info);
		owner.addPin(pinLayer);
		if (switchBack) {
			pinLayer.switchToTaskBehind();
		}
		pinLayer.show();
		owner.service.unregisterSubscriber(this);
	}
}
