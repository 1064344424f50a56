/*
 * Adds a listener to a TaskPoller from the poller's handler, so adding never happens in the middle
 * of a poll.
 */
package com.lanverix.pintasking.layout;

import com.lanverix.pintasking.App;

final class RegisterRunnable implements Runnable {
	final TaskListener listener;
	final int count;
	final int interval;
	final TaskPoller owner;

	RegisterRunnable(TaskPoller owner, TaskListener client, int count) {
		this.owner = owner;
		this.listener = client;
		this.count = count;
		// Every registration asks for 100 ms, so the poller polls every 100 ms while anything is
		// registered.
		this.interval = 100;
	}

	@Override
	public final void run() {
		TaskRegistration registration = new TaskRegistration(listener, count, interval);

		// A listener already present, compared by identity, is logged and not added again.
		for (TaskRegistration i : owner.registrations) {
			if (i.getListener() == listener) {
				App.logException(new IllegalStateException("An object of the class "
					+ registration.className
					+ " is already registered"));
				return;
			}
		}

		owner.registrations.add(registration);
		owner.updateIntervals();

		if (!owner.running) {
			owner.running = true;
			owner.pollTasks();
			// A loop left queued by a recent last unregister is dropped, so only one runs.
			owner.handler.removeCallbacks(owner.pollRunnable);
			owner.handler.postDelayed(owner.pollRunnable, owner.pollInterval);
		}
	}
}
