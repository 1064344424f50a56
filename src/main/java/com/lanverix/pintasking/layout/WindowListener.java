package com.lanverix.pintasking.layout;

/**
 * Receives the packages of a WindowSubscription. On timeout, onWindowTimeout comes before
 * onWindowReady.
 */
public abstract class WindowListener {
	Subscription subscription;

	abstract void onWindowChanged(String pkgName);

	void onWindowTimeout() {
	}

	void onWindowReady() {
	}
}
