/*
 * Holds one listener's entry in a TaskPoller: its class name for logging, the requested interval
 * and task count, and a weak reference to the listener.
 */
package com.lanverix.pintasking.layout;

import java.lang.ref.WeakReference;

public final class TaskRegistration {
	public final String className;
	final int interval;
	final Refreshable refreshable;
	final int count;
	private final WeakReference<TaskListener> listenerRef;

	TaskRegistration(TaskListener client, int count, int interval) {
		this.listenerRef = new WeakReference<TaskListener>(client);
		className = client.getClass().getName();
		this.interval = interval;
		this.count = count;
		// Held so that TaskPoller.release can call refresh.
		if (client instanceof Refreshable) {
			refreshable = (Refreshable) client;
		} else {
			refreshable = null;
		}
	}

	final TaskListener getListener() {
		return listenerRef.get();
	}
}
