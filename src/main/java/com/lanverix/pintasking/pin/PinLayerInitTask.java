/*
 * Resets the drawer view; PinLayer.startDrag posts it to run on the handler.
 */
package com.lanverix.pintasking.pin;

final class PinLayerInitTask implements Runnable {
	final PinLayer pin;

	PinLayerInitTask(PinLayer pin) {
		this.pin = pin;
	}

	@Override
	public final void run() {
		pin.pinDrawer.reset();
	}
}
