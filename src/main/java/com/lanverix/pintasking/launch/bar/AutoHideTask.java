/*
 * Delayed task that hides the overlay when it runs, unless hide() already set its cancelled flag
 * first.
 */
package com.lanverix.pintasking.launch.bar;

final class AutoHideTask implements Runnable {
    boolean cancelled;
    final OverlayPanel overlay;

    AutoHideTask(OverlayPanel overlay) {
        this.overlay = overlay;
        this.cancelled = false;
    }

    @Override
    public final void run() {
        if (!this.cancelled) {
            this.overlay.hide();
        }
    }
}
