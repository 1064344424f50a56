package com.lanverix.pintasking.pin;

final class MinimizeTask implements Runnable {

    final AbstractPin pin;
    final boolean recreate;

    MinimizeTask(AbstractPin pin, boolean recreate) {
        this.pin = pin;
        this.recreate = recreate;
    }

    @Override
    public final void run() {
        // recreate decides whether views are created anew. The window stays untouchable while the
        // pin slides in.
        this.pin.layoutViews(this.recreate);
        this.pin.onStateChanged();
        this.pin
                .updateFlags(this.pin.params, false, true);
        this.pin.animateShow(new PostMinimizeTask(this));
    }
}
