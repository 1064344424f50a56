/*
 * Listens for the end of the hide animation and then schedules the overlay's window removal; start
 * and repeat events are ignored.
 */
package com.lanverix.pintasking.launch.bar;

import android.os.Handler;
import android.view.animation.Animation;

final class HideEndListener implements Animation.AnimationListener {
    final OverlayPanel overlay;

    HideEndListener(OverlayPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * Posting defers the removal until this callback has returned.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        (new Handler()).post(new HideRunnable(this));
    }
}
