/*
 * Hides a target bar as soon as a message with a key other than the bar's own arrives, then
 * cancels itself. At most one runs per bar: the constructor claims bar.autoHide, and cancelling
 * releases it.
 */
package com.lanverix.pintasking.launch.bar;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.layout.FailureListener;
import com.lanverix.pintasking.layout.TimedListener;

class AutoHideListener extends TimedListener implements FailureListener {
    final TargetBar bar;

    AutoHideListener(TargetBar bar) {
        super();
        this.bar = bar;
        if (bar.autoHide != null) {
            // A second listener for the same bar is refused rather than replacing the first.
            throw new IllegalStateException("AutoHideListener is already running");
        } else {
            bar.autoHide = this;
            bar.service.getGestureController().watchTask(this, -1L);
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.bar.autoHide = null;
    }

    @Override
    protected final void onMessage(String message) {
        // A message equal to the bar's key leaves the bar shown and keeps the listener running.
        if (!message.equals(this.bar.key)) {
            this.bar.hide();
            this.onCancelled();
        }

    }

    @Override
    public final void onFailure() {
        App.logException(new IllegalStateException(AutoHideListener.class.getSimpleName()));
    }

    @Override
    protected final void onTimerExpired() {
        App.logWarning(AutoHideListener.class.toString(), "time is up");
    }
}
