/*
 * Lets TaskPoller.release and WindowSubscription.refresh ask an object to refresh itself.
 */
package com.lanverix.pintasking.layout;

public interface Refreshable {
	public abstract void refresh();
}
