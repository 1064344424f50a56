/*
 * Posted by FloatingBar on the left side to scroll its button row fully to the right, so the end
 * of the row is visible first.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.View;
import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {
    final HorizontalScrollView view;
    final FloatingBar bar;

    ScrollToEndRunnable(FloatingBar bar, HorizontalScrollView view) {
        super();
        this.bar = bar;
        this.view = view;
    }

    public final void run() {
        // Scrolls to the right end of the content.
        this.view.fullScroll(View.FOCUS_RIGHT);
    }
}
