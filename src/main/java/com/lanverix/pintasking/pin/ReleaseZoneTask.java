package com.lanverix.pintasking.pin;

final class ReleaseZoneTask implements Runnable {

    final OverlayController zone;

    ReleaseZoneTask(final OverlayController zone) {
        this.zone = zone;
    }

    @Override
    public final void run() {
        // Does nothing unless an animation has started; then releases the zone's lock before finishing.
        if (zone.animationStarted) {
            zone.manager.removeLockHolder(zone);
            OverlayController.finishAnimation(zone);
        }
    }
}
