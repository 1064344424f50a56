/*
 * Main-thread teardown of a RemoteServiceHelper after its query has run: the disconnected flag
 * limits it to one run, then it clears the binder, notifies the subclass, unbinds and unregisters.
 */
package com.lanverix.pintasking;

final class HelperUnbindTask implements Runnable {

	HelperUnbindTask(RemoteServiceHelper pHelper) {
		helper = pHelper;
	}

	public final void run() {
		if(!helper.disconnected){
		helper.disconnected = true;
		helper.remoteService = null;
		helper.onDisconnected();
		try {
			helper.service.unbindService(helper.connection);
		} catch (Exception pErr) {
			App.logException(pErr);
		}
		helper.service.unregisterSubscriber(helper);
		}
	}

	final RemoteServiceHelper helper;
}
