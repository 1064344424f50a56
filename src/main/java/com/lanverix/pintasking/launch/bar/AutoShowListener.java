/*
 * Waits for a message carrying the bar's key and then shows the bar; the watch is registered with
 * a 5000 ms limit. The constructor claims bar.autoShow and subscribes to the service. Cancelling
 * unsubscribes and releases the slot, so at most one such listener exists per bar.
 */
package com.lanverix.pintasking.launch.bar;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.layout.FailureListener;
import com.lanverix.pintasking.layout.TimedListener;

public class AutoShowListener extends TimedListener implements FailureListener {
    final TargetBar bar;

    public AutoShowListener(TargetBar bar) {
        super();
        this.bar = bar;
        if (bar.autoShow != null) {
            throw new IllegalStateException("AutoShowListener is already running");
        } else {
            bar.autoShow = this;
            bar.service.registerSubscriber(this);
            bar.service.getGestureController().watchTask(this, 5000L);
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.bar.service.unregisterSubscriber(this);
        this.bar.autoShow = null;
    }

    @Override
    protected final void onMessage(String message) {
        // Only the bar's own key triggers the show; any other message is ignored while the watch
        // runs.
        if (message.equals(this.bar.key)) {
            this.bar.autoShow = null;
            // Cancelling first means this listener is already unsubscribed when the bar appears.
            this.onCancelled();
            this.bar.show();
        }

    }

    @Override
    public final void onFailure() {
        App.logException(new IllegalStateException(AutoShowListener.class.getSimpleName()));
    }

    /**
     * Expiry logs a warning and frees the service's bar slot; the bar is not shown.
     */
    @Override
    protected final void onTimerExpired() {
        App.logWarning(AutoShowListener.class.toString(), "time is up");
        this.bar.service.uriTask = null;
    }
}
