/*
 * Finishes a pin's movement: marks it MINIMIZED, tells onDragEnd whether the end was delayed,
 * resets that flag for the next drag and posts a RunPendingActionTask.
 */
package com.lanverix.pintasking.pin;

final class EndAnimationTask implements Runnable {

    final PinAnimationCallback callback;

    EndAnimationTask(PinAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.pin.setState(OverlayState.MINIMIZED);
        this.callback.pin.onDragEnd(this.callback.delayed);
        this.callback.delayed = false;
        this.callback.pin.handler.post(new RunPendingActionTask(this));
    }
}
