/*
 * Hides the overlay on touches outside its window, which the window's flags ask the system to
 * report.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {
    final OverlayPanel overlay;

    OutsideTouchListener(OverlayPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes only outside touches; all other events pass on.
        boolean isOutside = false;
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.overlay.hide();
            isOutside = true;
        }
        return isOutside;
    }
}
