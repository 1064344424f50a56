package com.lanverix.pintasking.pin;

/**
 * Runs AbstractPin.resetManager on the manager held by the owning task's callback.
 */
final class ProgressResetRunnable implements Runnable {
    final EndAnimationTask owner;

    ProgressResetRunnable(EndAnimationTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AbstractPin.resetManager(owner.callback.manager);
    }

}
