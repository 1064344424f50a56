/*
 * Runnable that, when run, calls handlePendingTask on the HelperService it was given.
 */
package com.lanverix.pintasking;

final class HelperUpdateRunnable implements Runnable {
	final HelperService service;

	HelperUpdateRunnable(HelperService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.handlePendingTask();
	}
}
