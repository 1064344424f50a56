/*
 * Callback for the end of the close slide that defers view removal to a later handler pass.
 */
package com.lanverix.pintasking.pin;

final class PostCloseTask implements Runnable {

    final AbstractPin pin;

    PostCloseTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        this.pin.handler
                .post(new RemoveViewsTask(this));
    }
}
