/*
 * Ends a re-initialization slide-in: makes the window touchable again and pushes it, marks the pin
 * MINIMIZED, then runs any action queued during the animation.
 */
package com.lanverix.pintasking.pin;

final class FinishMinimizeTask implements Runnable {

    final PostMinimizeTask task;

    FinishMinimizeTask(PostMinimizeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.task.pin
                .updateFlags(this.task.task.pin.params, true, true);
        this.task.task.pin.setState(OverlayState.MINIMIZED);
        this.task.task.pin.runPendingAction();
    }
}
