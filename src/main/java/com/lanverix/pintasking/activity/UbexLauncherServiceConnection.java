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
		LocalBinder binder = (LocalBinder) service;
		launcher.service = binder.service;
		launcher.tabs = launcher.service.getTabStore().tabs;
		launcher.browserFilter = launcher.service.getBrowserFilter();
		UbexLauncher.openInBrowser(launcher);
		launcher.unbindService(this);
		launcher.finish();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
}
