/*
 * Runs on the pad's handler after both fade-outs end, removing the animation window and clearing
 * overlayAttached so a demo may show again.
 */
package com.lanverix.pintasking.swipepad;

final class RemoveViewTask implements Runnable {
    final HideOnEndListener owner;

    RemoveViewTask(HideOnEndListener hideOnEndListener) {
        owner = hideOnEndListener;
    }

    @Override
    public final void run() {
        owner.owner.windowManager.removeView(owner.view);
        this.owner.owner.overlayAttached = false;
    }

}
