/*
 * Queries the remote status, calls onConnected when it is 0 or onError with the code otherwise,
 * then posts a HelperUnbindTask to the main looper so the helper is torn down after this one
 * query.
 */
package com.lanverix.pintasking;

import android.os.Handler;

final class ServiceCheckTask implements Runnable {

	ServiceCheckTask(BinderConnection pConnection) {
		connection = pConnection;
	}

	public final void run() {
		int exitCode = connection.client.queryStatus();
		switch (exitCode) {
		case 0:
			connection.client.onConnected();
			break;
		default:
			connection.client.onError(exitCode);
			break;
		}
		Handler mainHandler = new Handler(
				connection.client.service.getMainLooper());
		mainHandler.post(new HelperUnbindTask(connection.client));
	}

	final BinderConnection connection;
}
