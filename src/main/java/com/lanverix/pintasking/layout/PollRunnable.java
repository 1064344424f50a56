/*
 * Runs one tick of the poll loop: it polls, then reschedules itself after pollInterval, and stops
 * once running is false.
 */
package com.lanverix.pintasking.layout;

final class PollRunnable implements Runnable {

	private final TaskPoller poller;

	PollRunnable(TaskPoller owner) {
		this.poller = owner;
	}

	@Override
	public final void run() {
		if (poller.running) {
			poller.pollTasks();
			poller.handler.postDelayed(this, poller.pollInterval);
		}
	}
}
