package com.lanverix.pintasking.pin;

import android.widget.FrameLayout;

final class ApplyPositionTask implements Runnable {

    final PinAnimationCallback callback;
    final FrameLayout.LayoutParams params;

    ApplyPositionTask(PinAnimationCallback callback, FrameLayout.LayoutParams layout) {
        this.callback = callback;
        this.params = layout;
    }

    /**
     * Moves the window view to the settled position and releases the pin's lock. It balances
     * startDrag's increment so EndAnimationTask can set MINIMIZED.
     */
    @Override
    public final void run() {
        this.params.leftMargin = this.callback.position.x;
        this.params.topMargin = this.callback.position.y;
        this.callback.pin.manager
                .container.updateViewLayout(this.callback.pin.getWindowView(), this.params);
        this.callback.pin.manager
                .removeLockHolder(this.callback.pin);
        --this.callback.pin.animationDepth;
    }
}
