/*
 * Stand-in for the Stub of the Play billing service interface. It answers as a store with no
 * purchases would: billing unavailable (3), no owned items, no buy intent. Nothing here can
 * answer "paid".
 */
package com.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public abstract class b extends Binder implements a_2 {
	static final int BILLING_UNAVAILABLE = 3;

	public static a_2 a(IBinder binder) {
		return new Unpaid(binder);
	}

	private static final class Unpaid implements a_2 {
		private final IBinder binder;

		Unpaid(IBinder binder) {
			this.binder = binder;
		}

		public int a(int apiVersion, String packageName, String type) {
			return BILLING_UNAVAILABLE;
		}

		public Bundle a(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return bundle;
		}

		public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return bundle;
		}

		public IBinder asBinder() {
			return binder;
		}
	}
}
