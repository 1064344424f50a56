/*
 * Service connection used by UbexLauncher: once bound, it copies the browser pin controller and
 * the URI collector from the main service, opens the pending data, then unbinds and closes.
 */
package com.lanverix.pintasking.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanverix.pintasking.LocalBinder;

final class UbexLauncherServiceConnection implements ServiceConnection {
	final UbexLauncher launcher;

	UbexLauncherServiceConnection(UbexLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast works only for a service in the same process that returns LocalBinder.
		LocalBinder binder = (LocalBinder) service;
		launcher.service = binder.mainService;
		launcher.taskController = launcher.service.getPinManager().browserPin;
		launcher.uriQueue = launcher.service.getUriCollector();
		// Must run after the three fields above are set, since opening the data uses them.
		UbexLauncher.openData(launcher);
		// Unbinds before finishing so the binding does not outlive the activity.
		launcher.unbindService(this);
		launcher.finish();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
}
