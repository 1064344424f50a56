/*
 * Unless its holder was cancelled before it ran, tells the holder's callback that the pin changed
 * and then that it is active, in that order.
 */
package com.lanverix.pintasking.layout;

final class DeferredCallbackRunner implements Runnable {

	final DeferredCallback holder;

	DeferredCallbackRunner(DeferredCallback callback) {
		this.holder = callback;
	}

	@Override
	public final void run() {
		if (!holder.cancelled) {
			holder.callback.onPinChanged();
			holder.callback.onPinActivated();
		}
	}
}
