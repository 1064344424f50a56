/*
 * Runnable that, when run, calls updateForegroundTask on the HelperService it was given.
 */
package com.lanverix.pintasking;

final class HelperRefreshRunnable implements Runnable {
	final HelperService service;

	HelperRefreshRunnable(HelperService service){
		this.service = service;
	}

	@Override
	public final void run() {
		service.updateForegroundTask();
	}
}
