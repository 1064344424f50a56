/*
 * One-shot client of the remote service that, once connected, asks for a pending intent and posts
 * it on the event bus, or posts an error entry. The static connected flag rejects a second
 * instance until the first one disconnects.
 */
package com.lanverix.pintasking;

import android.app.PendingIntent;

import de.greenrobot.event.EventBus;

public final class PendingPurchaseHelper extends RemoteServiceHelper {

	public PendingPurchaseHelper(MainService pService)
			throws ServiceNotFoundException, UntrustedServiceException {
		super(pService);
		if (connected)
			throw new IllegalStateException();
		connected = true;
	}

	@Override
	final void onConnected() {
		PendingIntent intent = queryPendingIntent(App.decrypt(""),App.decrypt(""));
		// A null intent posts nothing, so subscribers receive no event in that case.
		if (intent != null) {
			EventBus.getDefault().post(new PendingIntentEntry(0, intent));
		}
	}

	@Override
	final void onError(int pResponseCode) {
		// Code 3 maps to entry type 1; every other code maps to entry type 3.
		if (pResponseCode == 3)
			EventBus.getDefault().post(new PendingIntentEntry(1, null));
		else
			EventBus.getDefault().post(new PendingIntentEntry(3, null));
	}

	@Override
	protected final void onDisconnected() {
		super.onDisconnected();
		// Reset here so that a new helper can be built after teardown or a failed bind.
		connected = false;
	}

	public static volatile boolean connected = false;
}
