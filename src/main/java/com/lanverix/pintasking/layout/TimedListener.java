package com.lanverix.pintasking.layout;

/**
 * A ForegroundListener for TaskSwitcher.watchTask that is told its messages (packages) and the
 * end of its timer. onCancelled stops the watch once; expiry also runs it.
 */
public abstract class TimedListener extends ForegroundListener {
    private boolean stopped = false;

    protected void onCancelled() {
        if (!stopped) {
            stopped = true;
            cancel();
        }
    }

    protected abstract void onMessage(String message);

    protected void onTimerExpired() {
    }

    @Override
    public final void onPackageChanged(String packageName) {
        onMessage(packageName);
    }

    @Override
    public final void onReleased() {
        // The watcher has already unregistered itself.
        stopped = true;
        onTimerExpired();
        onCancelled();
    }
}
