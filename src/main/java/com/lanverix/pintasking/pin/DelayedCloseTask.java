package com.lanverix.pintasking.pin;

/**
 * Posted by PinnedTaskController.close(long); brings the pin's window back when it runs.
 */
final class DelayedCloseTask implements Runnable {
	final AbstractPin pin;

	DelayedCloseTask(AbstractPin pin) {
		this.pin = pin;
	}

	@Override
	public final void run() {
		pin.show();
	}
}
