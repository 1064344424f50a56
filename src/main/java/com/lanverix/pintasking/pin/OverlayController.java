package com.lanverix.pintasking.pin;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ViewSwitcher;

import com.lanverix.pintasking.anim.ChainedAnimation;
import com.lanverix.pintasking.anim.basic.AlphaHide;
import com.lanverix.pintasking.anim.basic.LinearMotion;
import com.lanverix.pintasking.anim.basic.PositionHold;

/**
 * One drop zone along a screen edge. place slides it in when a drag starts and holds it;
 * retract releases the hold, slides it out and hides it.
 */
public abstract class OverlayController {
    protected final ViewSwitcher viewSwitcher;
    protected final DisplayMetrics displayMetrics;
    final PinManager manager;
    final Handler handler = new Handler();
    private final ChainedAnimation animation = new ChainedAnimation();
    private PositionHold hold;
    private int offset;
    /** Strip thickness in px. */
    protected int collapsedWidth;
    boolean activated;
    /** Set while the zone holds a lock on the manager's container. */
    boolean animationStarted;

    protected OverlayController(Context context, PinManager manager, ViewSwitcher viewSwitcher) {
        this.manager = manager;
        this.viewSwitcher = viewSwitcher;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.collapsedWidth = (int) (48 * displayMetrics.density);
        animation.startListener = new SwitcherVisibilityCallback(this, viewSwitcher);
        animation.endListener = new MovementEndListener(this);
        viewSwitcher.setVisibility(View.INVISIBLE);
    }

    public abstract Rect computeBounds(Rect out, boolean portrait);

    protected abstract void applyWidth(int width);

    protected abstract void onActivate();

    protected abstract void onDeactivate();

    protected void onHidden() {
        viewSwitcher.setVisibility(View.INVISIBLE);
        handler.post(new ReleaseZoneTask(this));
    }

    final void activate() {
        activated = true;
        onActivate();
    }

    final void deactivate() {
        activated = false;
        onDeactivate();
    }

    /**
     * Slides the zone in from offset (px, horizontal) with the given width and holds it there.
     */
    final void place(int offset, int width) {
        this.offset = offset;
        applyWidth(width);
        deactivate();
        if (!animationStarted) {
            manager.addLockHolder(this);
            animationStarted = true;
        }
        hold = new PositionHold();
        animation.clearSteps();
        animation.addStep(new LinearMotion(offset, 0));
        animation.addStep(hold);
        viewSwitcher.startAnimation(animation);
    }

    /**
     * Releases the hold after delayMs; the zone then slides out toward the pin's side and hides.
     */
    final void retract(long delayMs, boolean left) {
        if (hold == null) {
            return;
        }
        int out = left ? -Math.abs(offset) : Math.abs(offset);
        animation.addStep(new LinearMotion(0, out));
        animation.addStep(new AlphaHide());
        handler.postDelayed(new ResetFlagTask(this, hold), delayMs);
        hold = null;
    }

    static void finishAnimation(OverlayController controller) {
        controller.animationStarted = false;
        controller.deactivate();
    }
}
