package com.lanverix.pintasking.layout;

/**
 * Accessibility-mode twin of TaskChangeWatcher: reports each new foreground package from the
 * helper's window events.
 */
final class AccessibilityWatcher extends WindowListener implements Unregisterable {
	final ForegroundListener listener;
	private String lastPackage;

	AccessibilityWatcher(long timeout, ForegroundListener listener) {
		this.listener = listener;
		// Lets listener.cancel() unregister this watcher.
		listener.cancelHandle = this;
		new WindowSubscription(timeout, this);
	}

	@Override
	public void unregister() {
		subscription.unsubscribe();
	}

	@Override
	void onWindowChanged(String pkgName) {
		// Repeats are not reported, as in TaskChangeWatcher.
		if (pkgName != null && !pkgName.equals(lastPackage)) {
			lastPackage = pkgName;
			listener.onPackageChanged(pkgName);
		}
	}

	@Override
	void onWindowTimeout() {
		unregister();
		listener.onReleased();
	}
}
