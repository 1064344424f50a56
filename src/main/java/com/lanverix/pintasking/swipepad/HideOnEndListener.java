/*
 * Pairs two fade-out listeners on one overlay view. Whichever ends first hides the view and marks
 * itself hidden. The second, seeing its peer hidden, posts removal of the window and resets the
 * pad's progress and armed launch.
 */
package com.lanverix.pintasking.swipepad;

import android.view.View;

import com.lanverix.pintasking.animation.AnimationListener;

final class HideOnEndListener implements AnimationListener {
    final SwipePad owner;
    private boolean hidden;
    final View view;
    HideOnEndListener peer;

    HideOnEndListener(SwipePad swipePad, View view) {
        owner = swipePad;
        hidden = false;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd() {
        if (peer.hidden) {
            owner.handler.post(new RemoveViewTask(this));
            owner.progress = 0.0F;
            owner.launchOnRelease = false;
        } else {
            hidden = true;
            view.setVisibility(View.GONE);
        }
    }

}
