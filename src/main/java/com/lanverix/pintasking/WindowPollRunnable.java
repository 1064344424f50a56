package com.lanverix.pintasking;

import android.view.accessibility.AccessibilityNodeInfo;

import de.greenrobot.event.EventBus;

/**
 * Posts itself on construction and checks the active window every 50 ms until retryDeadline
 * passes, then sets it back to -1 so that the next resetDeadline starts a new poll.
 */
class WindowPollRunnable implements Runnable {
	final HelperService service;

	WindowPollRunnable(HelperService service) {
		this.service = service;
		service.handler.post(this);
	}

	WindowPollRunnable(HelperService service, byte unused) {
		this(service);
	}

	private void pollUntilTimeout() {
		if (System.currentTimeMillis() <= service.retryDeadline) {
			service.handler.postDelayed(this, 50);
		} else {
			service.retryDeadline = -1;
		}
	}

	@Override
	public void run() {
		AccessibilityNodeInfo view = service.getRootInActiveWindow();
		if (view == null) {
			pollUntilTimeout();
		} else {
			String pkg = HelperService.textOf(view.getPackageName());
			// Posts a change only when no window is known yet or its package differs from the
			// current one.
			if (HelperService.lastWindow == null || !HelperService.lastWindow.pkgName.equals(pkg)) {
				EventBus.getDefault().post(new WindowChangedEvent(pkg,null,null));
				HelperService.recordWindow(pkg, null, null);
			}
			pollUntilTimeout();
		}
	}
}
