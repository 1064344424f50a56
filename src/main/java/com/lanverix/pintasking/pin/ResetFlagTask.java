package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.anim.basic.PositionHold;

/**
 * Runnable that clears holding on the given PositionHold when it runs.
 */
final class ResetFlagTask implements Runnable {

    final OverlayController pin;
    final PositionHold state;

    ResetFlagTask(final OverlayController pin,
                        final PositionHold state) {
        this.pin = pin;
        this.state = state;
    }

    @Override
    public final void run() {
        state.holding = false;
    }
}
