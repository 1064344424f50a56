package com.lanverix.pintasking.pin;

import android.content.Context;

/**
 * The pin's window view: a copy of the drawer shown only while the pin is dragged. Its primary
 * face matches the drawer's secondary face and the other way round.
 */
class PinnedTaskViews extends PinView
{
    PinnedTaskViews(Context context)
    {
        super(context);
    }

    final void applySize(PinSize ps)
    {
        applyLayout(ps);
    }

    final void showPrimary()
    {
        flipToSecondary();
    }

    final void showSecondary()
    {
        flipToPrimary();
    }

    final boolean isSecondaryShown()
    {
        return isPrimaryShowing();
    }

    final void showArrowLeft()
    {
        showLeftArrow();
    }

    final void showArrowRight()
    {
        showRightArrow();
    }
}
