/*
 * Feeds a new subscription the helper service's last known window, rebuilt as a window changed
 * event, so the listener learns the current package without waiting for a change. It does nothing
 * when no window is known.
 */
package com.lanverix.pintasking.layout;

import com.lanverix.pintasking.HelperService;
import com.lanverix.pintasking.WindowChangedEvent;
import com.lanverix.pintasking.WindowInfo;

final class FirstEventRunnable implements Runnable {
	final WindowSubscription subscription;

	FirstEventRunnable(WindowSubscription handle) {
		this.subscription = handle;
	}

	@Override
	public final void run() {
		WindowInfo lastWindow = HelperService.getWindowInfo();
		if (lastWindow != null) {
			subscription.onEventMainThread(new WindowChangedEvent(lastWindow.pkgName,
				lastWindow.activityClass, lastWindow.windowName));
		}
	}
}
