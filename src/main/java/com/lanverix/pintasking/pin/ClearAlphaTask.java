/*
 * Makes a dragged pin's overlay window fully transparent on a later handler pass, as posted by
 * startDrag, but skips with a warning if the pin is MINIMIZED again by then.
 */
package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.App;

final class ClearAlphaTask implements Runnable {

    final AbstractPin pin;

    ClearAlphaTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        if (this.pin.state == OverlayState.MINIMIZED) {
            App.logWarning(AbstractPin.TAG, "skipping alpha = 0.0f");

            return;
        }

        this.pin.params.alpha = 0.0f;
        this.pin.windowManager.updateViewLayout(this.pin.container, this.pin.params);
    }
}
