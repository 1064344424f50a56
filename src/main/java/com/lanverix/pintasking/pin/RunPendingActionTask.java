package com.lanverix.pintasking.pin;

/**
 * Replays the pin's parked action once its drag animation has ended (a drop on the bottom zone
 * parks CLOSE).
 */
final class RunPendingActionTask implements Runnable {
    final EndAnimationTask owner;

    RunPendingActionTask(EndAnimationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.pin.runPendingAction();
    }

}
