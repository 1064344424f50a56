/*
 * Uncaught-exception handler that, when logging is enabled, reports the app preferences before
 * passing the crash on to the wrapped handler.
 */
package com.lanverix.pintasking;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {


	CrashReportHandler(Thread.UncaughtExceptionHandler DefaultHandler){
	delegate =DefaultHandler;
}

	public final void uncaughtException(Thread thread, Throwable ex) {
		if (App.loggingEnabled) {
			AppSettings.reportPreferencesToCrashlytics();
		}
		// Delegating keeps the previous handler's behaviour after the report.
		delegate.uncaughtException(thread, ex);
	}

	private final Thread.UncaughtExceptionHandler delegate;
}
