/*
 * Runnable that DropZones posts with a delay, so a drop zone activates once the dragged pin
 * reaches it.
 */
package com.lanverix.pintasking.pin;

final class ActivateZoneTask implements Runnable {

    final OverlayController zone;

    ActivateZoneTask(final OverlayController zone) {
        this.zone = zone;
    }

    @Override
    public final void run() {
        zone.activate();
    }
}
