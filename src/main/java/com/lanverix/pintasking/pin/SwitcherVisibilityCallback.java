/*
 * Serves as an animation start listener: when the animation begins, it makes the given
 * ViewSwitcher visible, so a hidden switcher appears at the moment the animation starts.
 */
package com.lanverix.pintasking.pin;

import android.view.View;
import android.widget.ViewSwitcher;

import com.lanverix.pintasking.anim.StartListener;

/**
 * Simple helper that makes the switcher visible on start.
 */
final class SwitcherVisibilityCallback implements StartListener {
    final OverlayController actionArea;
    final ViewSwitcher switcher;
    
    SwitcherVisibilityCallback(OverlayController actionArea, ViewSwitcher switcher) {
        this.actionArea = actionArea;
        this.switcher = switcher;
    }
    
    @Override
    public final void onStart() {
        switcher.setVisibility(View.VISIBLE);
    }
}
