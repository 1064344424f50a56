package com.lanverix.pintasking.layout;

final class TimeoutRunnable implements Runnable {

	final WindowSubscription subscription;

	TimeoutRunnable(WindowSubscription handle) {
		this.subscription = handle;
	}

	@Override
	public final void run() {
		// only run the code below if the subscription was not yet canceled
		if (!subscription.unsubscribed) {
			// Fires once the timeout expires, whether or not window events arrived. The timeout
			// callback always comes before the ready callback.
			subscription.listener.onWindowTimeout();
			subscription.listener.onWindowReady();
		}
	}
}
