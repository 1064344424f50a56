/*
 * Callback for the end of a re-initialization slide that posts FinishMinimizeTask to a later
 * handler pass.
 */
package com.lanverix.pintasking.pin;

final class PostMinimizeTask implements Runnable {

    final MinimizeTask task;

    PostMinimizeTask(MinimizeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.pin.handler
                .post(new FinishMinimizeTask(this));
    }
}
