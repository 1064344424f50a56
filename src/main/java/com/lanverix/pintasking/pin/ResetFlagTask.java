package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.anim.basic.PositionHold;

/**
 * Clears the holding flag on the given PositionHold when run; this task changes only that one
 * field and nothing in the controller.
 */
final class ResetFlagTask implements Runnable {

    final OverlayController zone;
    final PositionHold hold;

    ResetFlagTask(final OverlayController zone,
                        final PositionHold hold) {
        this.zone = zone;
        this.hold = hold;
    }

    @Override
    public final void run() {
        hold.holding = false;
    }
}
