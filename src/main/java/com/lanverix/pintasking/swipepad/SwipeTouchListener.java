/*
 * Follows one pointer per gesture. ACTION_DOWN records it and calls onTouchDown, and its moves go
 * to onDrag. The first ACTION_UP, ACTION_CANCEL or pointer-up of that pointer ends the gesture
 * with a single onTouchUp, and later events are ignored until the next down. A cancelled end
 * clears the armed launch first.
 */
package com.lanverix.pintasking.swipepad;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
    private final OverlayPanel overlay;
    private int pointerId;
    private boolean finished = true;
    private boolean cancelled = false;

    SwipeTouchListener(OverlayPanel swipePad) {
        overlay = swipePad;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pointerId = event.getPointerId(0);
            finished = false;
            cancelled = false;
            overlay.onTouchDown();
        } else if (!finished && pointerId == event.getPointerId(0)) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    overlay.onDrag(event);
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerId(event.getActionIndex()) != pointerId) {
                        return true;
                    }
                    // the tracked pointer went up: handled like a cancel
                case MotionEvent.ACTION_CANCEL:
                    cancelled = true;
                    break;
                default:
                    return true;
            }
            finished = true;
            // A cancelled gesture ends without launching the armed action.
            if (cancelled) {
                ((SwipePad) overlay).launchOnRelease = false;
            }
            overlay.onTouchUp();
        }

        return true;
    }

}
