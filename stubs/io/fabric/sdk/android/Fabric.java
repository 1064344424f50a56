/*
 * Stand-in for the Fabric SDK start-up call (crash reporting, a remote service that can't be had here).
 * It only records that the kits were started, in android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	public static void with(Context context, Object... kits) {
		Log.i("Fabric", "started with " + kits.length + " kit(s) for " + context.getPackageName());
	}
}
