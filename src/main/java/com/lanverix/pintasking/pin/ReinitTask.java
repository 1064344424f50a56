/*
 * Re-lays out the pin without recreating views, queued on an orientation change.
 */
package com.lanverix.pintasking.pin;

final class ReinitTask implements Runnable {

    final AbstractPin pin;

    ReinitTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        this.pin.initialize(false);
    }
}
