/*
 * Runnable whose run always throws a RuntimeException with a fixed message.
 */
package com.lanverix.pintasking;

final class CrashTestRunnable implements Runnable {
	@Override
	public final void run() {
		throw new RuntimeException("test exception");
	}
}
