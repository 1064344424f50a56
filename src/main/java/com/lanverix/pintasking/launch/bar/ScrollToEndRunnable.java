package com.lanverix.pintasking.launch.bar;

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
        // 66 is View.FOCUS_RIGHT, which scrolls to the right end of the content.
        this.view.fullScroll(66);
    }
}
