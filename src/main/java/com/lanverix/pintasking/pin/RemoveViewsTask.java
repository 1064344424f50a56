/*
 * Detaches the closed pin's views from both containers and from the window manager.
 */
package com.lanverix.pintasking.pin;

final class RemoveViewsTask implements Runnable {

    final PostCloseTask task;

    RemoveViewsTask(PostCloseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.pin.removeViews();
    }
}
