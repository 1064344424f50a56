/*
 * Main-thread cleanup after the remote service drops. It shares the disconnected flag with
 * HelperUnbindTask, so whichever runs first does the teardown and the other does nothing.
 */
package com.lanverix.pintasking;

final class ServiceDisconnectTask implements Runnable {

	ServiceDisconnectTask(BinderConnection pConnection) {
		connection = pConnection;
	}

	public final void run() {
		if(!connection.client.disconnected){
		connection.client.disconnected = true;
		// Cleared before onDisconnected so that no later query uses the dead binder.
		connection.client.remoteService = null;
		connection.client.onDisconnected();
		try {
			connection.client.service
					.unbindService(connection.client.connection);
		} catch (Exception pErr) {
			App.logException(pErr);
		}
		connection.client.service.unregisterSubscriber(connection.client);
		}
	}

	final BinderConnection connection;
}
