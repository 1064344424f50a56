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
final class DropZones {
    /** How long a zone stays after the pin reached it. */
    private static final long ACTIVE_HOLD_MS = 300L;

    final PinManager overlayHost;
    final OverlayController settingsZone;
    final OverlayController closeZone;
    private final MainService service;
    private final Handler handler = new Handler();
    private final Rect bounds = new Rect();

    DropZones(MainService service, PinManager overlayHost) {
        this.service = service;
        this.overlayHost = overlayHost;
        this.settingsZone = new SettingsActionArea(service, overlayHost);
        this.closeZone = new CloseActionArea(service, overlayHost);
    }

    void addViews() {
        overlayHost.container.addView(settingsZone.viewSwitcher, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayHost.container.addView(closeZone.viewSwitcher, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void removeViews() {
        overlayHost.container.removeView(settingsZone.viewSwitcher);
        overlayHost.container.removeView(closeZone.viewSwitcher);
    }

    private boolean isPortrait() {
        return service.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    boolean intersectsSettingsZone(Rect dragBounds) {
        return Rect.intersects(settingsZone.computeBounds(bounds, isPortrait()), dragBounds);
    }

    boolean intersectsCloseZone(Rect dragBounds) {
        return Rect.intersects(closeZone.computeBounds(bounds, isPortrait()), dragBounds);
    }

    Rect getSettingsZoneBounds(Rect out) {
        return settingsZone.computeBounds(out, isPortrait());
    }

    Rect getCloseZoneBounds(Rect out) {
        return closeZone.computeBounds(out, isPortrait());
    }

    /** The drag ended on neither zone: both are deactivated and slide out. */
    void retract(boolean left) {
        settingsZone.deactivate();
        closeZone.deactivate();
        settingsZone.retract(0, left);
        closeZone.retract(0, left);
    }

    /** The pin reaches the top zone after delayMs. */
    void dropOnSettingsZone(long delayMs, boolean left) {
        closeZone.deactivate();
        closeZone.retract(0, left);
        handler.postDelayed(new ActivateZoneTask(settingsZone), delayMs);
        settingsZone.retract(delayMs + ACTIVE_HOLD_MS, left);
    }

    /** The pin reaches the bottom zone after delayMs. */
    void dropOnCloseZone(long delayMs, boolean left) {
        settingsZone.deactivate();
        settingsZone.retract(0, left);
        handler.postDelayed(new ActivateZoneTask(closeZone), delayMs);
        closeZone.retract(delayMs + ACTIVE_HOLD_MS, left);
    }
}
