/*
 * Listens for the end of the show animation and then calls the overlay's onShown hook; start and
 * repeat events are ignored.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.animation.Animation;

final class ShowEndListener implements Animation.AnimationListener {
    final OverlayPanel overlay;

    ShowEndListener(OverlayPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.overlay.onShown();
    }
}
