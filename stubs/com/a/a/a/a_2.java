/*
 * Stand-in for the Play billing service interface (in-app billing, version 3), as the app's
 * RemoteServiceHelper calls it. No billing service exists here: see b.
 */
package com.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {
	/** isBillingSupported(apiVersion, packageName, type): a response code. */
	int a(int apiVersion, String packageName, String type) throws RemoteException;

	/** getPurchases(apiVersion, packageName, type, continuationToken). */
	Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** getBuyIntent(apiVersion, packageName, sku, type, developerPayload). */
	Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
}
