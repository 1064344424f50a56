package com.lanverix.pintasking.pin;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanverix.pintasking.MainService;

/**
 * Owns the two drop zones shown while a pin is dragged: the top one opens the pin settings, the
 * bottom one unpins.
 */
final class PinOverlayManager {
    /** How long a zone stays after the pin reached it. */
    private static final long ACTIVE_HOLD_MS = 300L;

    final PinOverlayManager2 overlayHost;
    final OverlayController pinZone;
    final OverlayController actionZone;
    private final MainService service;
    private final Handler handler = new Handler();
    private final Rect bounds = new Rect();

    PinOverlayManager(MainService service, PinOverlayManager2 overlayHost) {
        this.service = service;
        this.overlayHost = overlayHost;
        this.pinZone = new SettingsActionArea(service, overlayHost);
        this.actionZone = new CloseActionArea(service, overlayHost);
    }

    void addViews() {
        overlayHost.container.addView(pinZone.viewSwitcher, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayHost.container.addView(actionZone.viewSwitcher, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void removeViews() {
        overlayHost.container.removeView(pinZone.viewSwitcher);
        overlayHost.container.removeView(actionZone.viewSwitcher);
    }

    private boolean isPortrait() {
        return service.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    boolean intersectsPinView(Rect dragBounds) {
        return Rect.intersects(pinZone.computeBounds(bounds, isPortrait()), dragBounds);
    }

    boolean intersectsActionArea(Rect dragBounds) {
        return Rect.intersects(actionZone.computeBounds(bounds, isPortrait()), dragBounds);
    }

    Rect getPinBounds(Rect out) {
        return pinZone.computeBounds(out, isPortrait());
    }

    Rect getActionAreaBounds(Rect out) {
        return actionZone.computeBounds(out, isPortrait());
    }

    /** The drag ended on neither zone: both are deactivated and slide out. */
    void show(boolean left) {
        pinZone.deactivate();
        actionZone.deactivate();
        pinZone.retract(0, left);
        actionZone.retract(0, left);
    }

    /** The pin reaches the top zone after delayMs. */
    void showAnimated(long delayMs, boolean left) {
        actionZone.deactivate();
        actionZone.retract(0, left);
        handler.postDelayed(new ClosePinTask(pinZone), delayMs);
        pinZone.retract(delayMs + ACTIVE_HOLD_MS, left);
    }

    /** The pin reaches the bottom zone after delayMs. */
    void hideAnimated(long delayMs, boolean left) {
        pinZone.deactivate();
        pinZone.retract(0, left);
        handler.postDelayed(new ClosePinTask(actionZone), delayMs);
        actionZone.retract(delayMs + ACTIVE_HOLD_MS, left);
    }
}
