package com.lanverix.pintasking.pin;

/**
 * Posted runnable; running it only calls activate on the given controller.
 */
final class ClosePinTask implements Runnable {

    final OverlayController pin;

    ClosePinTask(final OverlayController pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        pin.activate();
    }
}
