/*
 * Completes the appear chain: marks the pin MINIMIZED, makes its window touchable and pushes that
 * change, runs any queued action, then calls onMinimizeFinished. The state is set first, so a
 * queued hide or close acts at once.
 */
package com.lanverix.pintasking.pin;

final class FinishAppearTask implements Runnable {

    final PostAppearTask task;

    FinishAppearTask(PostAppearTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.task.pin.setState(OverlayState.MINIMIZED);
        this.task.task.pin
                .updateFlags(this.task.task.pin.params, true, true);
        this.task.task.pin.runPendingAction();
        this.task.task.pin.onMinimizeFinished();
    }
}
