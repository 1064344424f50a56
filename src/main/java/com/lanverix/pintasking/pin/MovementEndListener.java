package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.anim.FinishListener;

/**
 * Animation finish listener that hands completion to the controller's onHidden.
 */
final class MovementEndListener implements FinishListener {

    final OverlayController pin;

    MovementEndListener(final OverlayController pin) {
        this.pin = pin;
    }

    @Override
    public final void onFinish() {
        pin.onHidden();
    }
}
