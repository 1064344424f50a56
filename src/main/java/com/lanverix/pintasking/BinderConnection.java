/*
 * Connection for a RemoteServiceHelper: on connect it wraps the binder as the remote interface and
 * runs a status check; on disconnect it posts cleanup to the main looper.
 */
package com.lanverix.pintasking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.a.a.a.b;

final class BinderConnection implements ServiceConnection {

	BinderConnection(RemoteServiceHelper pClient) {
		client = pClient;
	}

	public final void onServiceConnected(ComponentName pClassName,IBinder pService) {
		// The query methods of the helper depend on this being set before ServiceCheckTask runs.
		client.remoteService = b.a(pService);
		new Thread(new ServiceCheckTask(this)).run();
	}

	public final void onServiceDisconnected(ComponentName pClassName) {
		Handler mainHandler = new Handler(client.service.getMainLooper());
		mainHandler.post(new ServiceDisconnectTask(this));
	}

	final RemoteServiceHelper client;

}
