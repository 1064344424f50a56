/*
 * Callback for the end of the appear slide that defers FinishAppearTask to a later handler pass.
 */
package com.lanverix.pintasking.pin;

final class PostAppearTask implements Runnable {

    final ShowPinTask task;

    PostAppearTask(ShowPinTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.pin.handler.post(new FinishAppearTask(this));
    }
}
