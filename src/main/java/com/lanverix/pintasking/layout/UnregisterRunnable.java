/*
 * Carries out an unregister that TaskPoller queued because a poll was in progress.
 */
package com.lanverix.pintasking.layout;

final class UnregisterRunnable implements Runnable {
	final TaskListener listener;
	final TaskPoller owner;

	UnregisterRunnable(TaskPoller owner, TaskListener client) {
		this.owner = owner;
		this.listener = client;
	}

	@Override
	public final void run() {
		owner.unregister(listener);
	}
}
