/*
 * Uncaught-exception handler for root actions that logs the throwable and shows a generic error;
 * it does not pass the crash on to any other handler.
 */
package com.lanverix.pintasking;

final class RootCrashHandler implements Thread.UncaughtExceptionHandler {

	RootCrashHandler(RootActionsService pService) {
		service = pService;
	}

	public final void uncaughtException(Thread thread, Throwable throwable) {
		App.logException(throwable);
		App.showGenericError(service);
	}

	final RootActionsService service;
}
