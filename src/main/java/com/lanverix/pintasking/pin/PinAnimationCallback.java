/*
 * Listens to a pin's drag animation. When the delay step starts, it restores full opacity and
 * touchability and either re-adds or updates the overlay window. When the whole animation
 * finishes, it hides the window view and posts the final layout move and the end-of-movement task.
 * AbstractPin sets position, delayed and reattach before the end.
 */
package com.lanverix.pintasking.pin;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.lanverix.pintasking.anim.FinishListener;
import com.lanverix.pintasking.anim.path.DelayListener;

final class PinAnimationCallback implements DelayListener, FinishListener {

    final AbstractPin pin;
    final Point position;
    boolean delayed;
    boolean reattach;

    PinAnimationCallback(final AbstractPin pin) {
        this.pin = pin;
        this.position = new Point();
        this.delayed = false;
        this.reattach = false;
    }

    @Override
    public final void onFinish() {
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) this.pin
                .getWindowView().getLayoutParams();

        this.pin.getWindowView().setVisibility(View.INVISIBLE);
        this.pin.handler.post(new ApplyPositionTask(this, layout));

        // 40 ms normally and 240 ms after endDrag; ApplyPositionTask, posted first without delay,
        // runs before it and clears animationDepth for setState.
        this.pin.handler.postDelayed(new EndAnimationTask(this),
                this.delayed ? 240L : 40L);
    }

    @Override
    public final void onDelayStart() {
        this.pin.params.alpha = 1.0f;
        this.pin.updateFlags(pin.params, true, false);
        if (this.reattach) {
            this.pin.windowManager.removeView(this.pin.container);
            this.pin.windowManager.addView(this.pin.container, this.pin.params);
            this.reattach = false;
        } else {
            this.pin.windowManager.updateViewLayout(this.pin.container, this.pin.params);
        }
    }
}
