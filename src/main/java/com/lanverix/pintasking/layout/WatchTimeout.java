package com.lanverix.pintasking.layout;

final class WatchTimeout implements Runnable {
    final TaskChangeWatcher watcher;

    WatchTimeout(TaskChangeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        // The check avoids a second unregister, which would throw.
        if (!watcher.unregistered) {
            watcher.unregister();
            watcher.listener.onReleased();
        }
    }
}
