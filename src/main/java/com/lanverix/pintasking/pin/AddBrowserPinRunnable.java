/*
 * Creates a PinnedTaskController for the given pin info and adds it to the manager. It then
 * optionally switches to the task behind it, removes its views when sticky, and shows it. It runs
 * once on the handler after pinBrowserTask posts it.
 */
package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.layout.PinInfo;

final class AddBrowserPinRunnable implements Runnable {
	final PinManager owner;

	final PinInfo info;

	final boolean switchBack;

	final boolean sticky;

	AddBrowserPinRunnable(PinManager manager, PinInfo pin,
			boolean switchBack, boolean sticky) {
		owner = manager;
		info = pin;
		this.switchBack = switchBack;
		this.sticky = sticky;
	}

	@Override
	public final void run() {
		PinnedTaskController controller = new PinnedTaskController(
				owner.service, owner, info);
		owner.addPin(controller);
		controller.getPinInfo().scheduleTimeout(600L);
		if (switchBack) {
			controller.switchToTaskBehind();
		}
		if (sticky) {
			controller.removeViews();
		}
		controller.show();
		// Undoes the registration made in pinBrowserTask.
		owner.service.unregisterSubscriber(this);
	}
}
