/*
 * Runs after the hide slide: marks the pin HIDDEN, detaches its views, then runs any queued
 * action.
 */
package com.lanverix.pintasking.pin;

final class HideTask implements Runnable {

    final AbstractPin pin;

    HideTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        this.pin.setState(OverlayState.HIDDEN);
        this.pin.removeViews();
        this.pin.runPendingAction();
    }
}
