/*
 * Forwards window changed events from the event bus to a listener as package names until it is
 * unsubscribed, and links the listener back to itself. The constructor posts an optional timeout
 * notification and a replay of the last known window.
 */
package com.lanverix.pintasking.layout;

import android.os.Handler;

import com.lanverix.pintasking.WindowChangedEvent;

import de.greenrobot.event.EventBus;

public final class WindowSubscription implements Refreshable, Subscription {

	final WindowListener listener;
	boolean unsubscribed = false;

	WindowSubscription(long timeout, WindowListener listener) {
		listener.subscription = this;
		this.listener = listener;
		EventBus.getDefault().register(this);

		Handler handler = new Handler();
		// A timeout of zero or less posts no timeout.
		if (timeout > 0) handler.postDelayed(new TimeoutRunnable(this), timeout);
		handler.post(new FirstEventRunnable(this));
	}

	@Override
	public final void unsubscribe() {
		if (unsubscribed) throw new IllegalStateException("already unregistered");

		unsubscribed = true;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void refresh() {
		if (listener instanceof Refreshable) {
			((Refreshable) listener).refresh();
		}
	}

	public final void onEventMainThread(WindowChangedEvent event) {
		// Events arriving after unsubscribe, including the posted first-window replay, are
		// dropped.
		if (!unsubscribed) {
			listener.onWindowChanged(event.pkgName);
		}
	}
}
