/*
 * Forwards a configuration change to every pin the manager holds.
 */
package com.lanverix.pintasking.pin;

import android.content.res.Configuration;

import java.util.Iterator;

public final class ConfigurationChangeRunnable implements Runnable {
	final PinManager owner;
	final Configuration configuration;

	public ConfigurationChangeRunnable(PinManager mgr,
			Configuration config) {
		owner = mgr;
		configuration = config;
	}

	@Override
	public final void run() {
		// Iterates a copy of the pin deque, so pins added or removed while handling the change
		// leave the loop undisturbed.
		Iterator iterator = owner.getPinsSnapshot().iterator();
		while (iterator.hasNext()) {
			((AbstractPin) iterator.next())
					.onConfigurationChanged(configuration);
		}
	}
}
