/*
 * Runs a deferred release on the drag listener with a copied touch event, then recycles that copy.
 */
package com.lanverix.pintasking.pin;

import android.view.MotionEvent;

final class DelayedTouch implements Runnable
{
    final PinDragListener pin;
    final MotionEvent event;

    DelayedTouch(final PinDragListener pin, final MotionEvent event)
    {
        this.pin = pin;
        this.event = event;
    }

    @Override
    public final void run()
    {
        pin.handleRelease(event);
        event.recycle();
    }
}
