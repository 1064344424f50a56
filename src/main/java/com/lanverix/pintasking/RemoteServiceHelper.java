/*
 * Base for one-shot clients of a remote service. The constructor resolves the service by intent,
 * accepts only a match in the expected package, binds to it and registers with MainService.
 * BinderConnection then checks the status and calls onConnected or onError, after which a
 * main-thread task unbinds. Subclasses call queryBundle and queryPendingIntent while the service
 * is bound.
 */
package com.lanverix.pintasking;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public abstract class RemoteServiceHelper {

	public RemoteServiceHelper(MainService pService)
			throws ServiceNotFoundException, UntrustedServiceException {
		service = pService;
		ResolveInfo targetInfo = null;
		List<ResolveInfo> targetServices = service.getPackageManager().queryIntentServices(new Intent(App.decrypt("")),
				0);
		// If no service answers the intent, this throws before any binding is attempted.
		if ((targetServices == null) || targetServices.isEmpty())
			throw new ServiceNotFoundException();
		// Every service from another package is logged; if several match the expected package, the
		// last one wins.
		for (ResolveInfo info : targetServices) {
			if (info.serviceInfo.packageName.equals(App.decrypt("")))
				targetInfo = info;
			else
				App.logException(new UntrustedServiceException(info.serviceInfo.packageName));
		}
		if (targetInfo == null)
			throw new UntrustedServiceException();
		String packageName = targetInfo.serviceInfo.packageName;
		Intent serviceIntent = new Intent(App.decrypt(""));
		// Binding by explicit component keeps the bind on the package that was checked above.
		serviceIntent.setComponent(new ComponentName(packageName, targetInfo.serviceInfo.name));
		connection = new BinderConnection(this);
		// A failed bind reports code 9 and calls onDisconnected at once, so subclass flags are
		// reset, and the helper is never registered.
		if (!service.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			onError(9);
			onDisconnected();
		} else
			service.registerSubscriber(this);
	}

	abstract void onConnected();

	abstract void onError(int pExitCode);

	/**
	 * Needs remoteService to be set, that is, between connect and unbind; returns null when the
	 * remote call throws, after logging the error and keeping it in lastError.
	 */
	protected final PendingIntent queryPendingIntent(String packageName, String sku) {
		PendingIntent intent=null;
		try {
			Bundle remoteBundle = remoteService.a(3, service.getPackageName(),packageName,
					App.decrypt(""), sku);
			intent = ((PendingIntent) remoteBundle.getParcelable(App.decrypt("")));
		} catch (RemoteException err) {
			App.logException(err);
			lastError = err;
		}
		return intent;
	}

	/**
	 * Returns null if the remote call throws, which onConnected in PurchaseQueryHelper turns into
	 * code 9.
	 */
	protected final Bundle queryBundle() {
		Bundle remoteBundle=null;
		try {
			remoteBundle = remoteService.a(3, service.getPackageName(),
					App.decrypt(""), (String) null);
		} catch (RemoteException err) {
			App.logException(err);
			lastError = err;
		}
		return remoteBundle;
	}

	protected void onDisconnected() {
	}

	final int queryStatus() {
		// Defaults to 9 so that a failed remote call is treated by ServiceCheckTask as an error
		// and not as success.
		int sc=9;
		try {
			sc = remoteService.a(3, service.getPackageName(),
					App.decrypt(""));
		} catch (RemoteException err) {
			App.logException(err);
			lastError = err;
		}
		return sc;
	}

	private Exception lastError;
	volatile boolean disconnected = false;
	final BinderConnection connection;
	com.a.a.a.a_2 remoteService;
	final MainService service;
}
