package com.lanverix.pintasking.pin;

final class MinimizeTask implements Runnable {

    final AbstractPin pin;
    final boolean flag;

    MinimizeTask(AbstractPin pin, boolean flag) {
        this.pin = pin;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // flag decides whether views are created anew. The window stays untouchable while the pin
        // slides in.
        this.pin.layoutViews(this.flag);
        this.pin.onStateChanged();
        this.pin
                .updateFlags(this.pin.params, false, true);
        this.pin.animateShow(new PostMinimizeTask(this));
    }
}
