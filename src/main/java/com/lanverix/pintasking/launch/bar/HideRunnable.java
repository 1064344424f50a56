/*
 * Posted after the hide animation ends; it removes the overlay window through the listener's
 * overlay.
 */
package com.lanverix.pintasking.launch.bar;

final class HideRunnable implements Runnable {
    final HideEndListener owner;

    HideRunnable(HideEndListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.overlay.removeWindow();
    }
}
