/*
 * Finish listener that passes an animation's end on to the given controller's onHidden method.
 */
package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.anim.FinishListener;

final class MovementEndListener implements FinishListener {

    final OverlayController zone;

    MovementEndListener(final OverlayController zone) {
        this.zone = zone;
    }

    @Override
    public final void onFinish() {
        zone.onHidden();
    }
}
