package com.lanverix.pintasking.pin;

final class ApplyPendingTask implements Runnable {

    final OverlayController pin;

    ApplyPendingTask(final OverlayController pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        // Does nothing unless an animation has started; then untracks the pin before finishing.
        if (pin.animationStarted) {
            pin.manager.untrackPin(pin);
            OverlayController.finishAnimation(pin);
        }
    }
}
