/*
 * Stand-in for a root-shell library's BusyBox offer (an app-store page, which can't be had here):
 * it asks the system to show BusyBox in the store, and does nothing when no store is there.
 */
package com.vendor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	public static void launch(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=busybox")));
		} catch (ActivityNotFoundException ignored) {
		}
	}
}
