package com.lanverix.pintasking.layout;

public abstract class ForegroundListener {
    Unregisterable cancelHandle;

    /**
     * cancelHandle is set by the watcher's constructor (TaskChangeWatcher or AccessibilityWatcher).
     * Calling cancel before any watcher
     * has set it fails on null.
     */
    public void cancel() {
        cancelHandle.unregister();
    }

    public abstract void onPackageChanged(String packageName);

    public void onReleased() {
    }
}
