package com.lanverix.pintasking.layout;

/**
 * A window event subscription. WindowSubscription throws on a second unsubscribe.
 */
public interface Subscription {
	void unsubscribe();
}
