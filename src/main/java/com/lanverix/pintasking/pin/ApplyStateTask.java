/*
 * Runs the pin's queued pending action on a later handler pass; cancelDrag posts it.
 */
package com.lanverix.pintasking.pin;

final class ApplyStateTask implements Runnable {

    final AbstractPin pin;

    ApplyStateTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        this.pin.runPendingAction();
    }
}
