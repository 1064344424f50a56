package com.lanverix.pintasking.pin;

/**
 * Posted by PinnedTaskController.close(long); closes the pin when it runs.
 */
final class DelayedCloseTask implements Runnable {
	final AbstractPin pin;

	DelayedCloseTask(AbstractPin pin) {
		this.pin = pin;
	}

	@Override
	public final void run() {
		pin.close();
	}
}
