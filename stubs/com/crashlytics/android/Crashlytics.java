/*
 * Stand-in for the Crashlytics crash-reporting kit (a remote service that can't be had here).
 * Only the members that the app calls; each report is written to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	private static final Crashlytics instance = new Crashlytics();

	public final Core core = new Core();

	public static Crashlytics getInstance() {
		return instance;
	}

	public static final class Core {
		private static final String TAG = "Crashlytics";

		public void log(int priority, String tag, String msg) {
			Log.println(priority, tag, msg);
		}

		public void setBool(String key, boolean value) {
			Log.i(TAG, key + "=" + value);
		}

		public void setString(String key, String value) {
			Log.i(TAG, key + "=" + value);
		}

		public void setInt(String key, int value) {
			Log.i(TAG, key + "=" + value);
		}

		public void logException(Throwable throwable) {
			Log.e(TAG, "logged exception", throwable);
		}
	}
}
