/*
 * Shows a hidden pin once laid out: creates and attaches its views, notifies the subclass, then
 * slides it in.
 */
package com.lanverix.pintasking.pin;

final class ShowPinTask implements Runnable {

    final AbstractPin pin;

    ShowPinTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        this.pin.layoutViews(true);
        this.pin.onStateChanged();
        this.pin.animateShow(new PostAppearTask(this));
    }
}
