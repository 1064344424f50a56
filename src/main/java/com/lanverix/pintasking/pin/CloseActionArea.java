/*
 * A bottom-edge drop zone built on OverlayController. The constructor inflates a ViewSwitcher that
 * holds an activated and a deactivated frame. computeBounds gives the strip that DropZones tests a
 * dragged pin against, and onActivate and onDeactivate flip the switcher to the matching frame.
 */
package com.lanverix.pintasking.pin;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.lanverix.pintasking.R;

/**
 * Action area along the bottom edge; a pin dropped on it is unpinned.
 */
final class CloseActionArea extends OverlayController {
    private final FrameLayout activatedView;
    private final FrameLayout deactivatedView;

    CloseActionArea(Context context, PinManager manager) {
        super(context, manager, (ViewSwitcher) ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_area_bottom, null));
        this.activatedView = (FrameLayout) viewSwitcher.findViewById(R.id.action_area_close_activated);
        this.deactivatedView = (FrameLayout) viewSwitcher.findViewById(R.id.action_area_close_deactivated);
    }

    @Override
    public final Rect computeBounds(Rect out, boolean portrait) {
        // The middle half of the width along the bottom edge, like the top area.
        Point screen = manager.getScreenSize(new Point());
        // Example: on a 1080x1920 screen with collapsedWidth 144 px, the rect is left 270, top
        // 1776, right 810, bottom 1920.
        out.set((int) (screen.x * .25f), screen.y - collapsedWidth,
                screen.x - (int) (screen.x * .25f), screen.y);
        // In portrait the bounds shrink by 8 dp on every side, which is 16 px at density 2.
        if (portrait) {
            out.inset((int) (8 * displayMetrics.density), (int) (8 * displayMetrics.density));
        }
        return out;
    }

    @Override
    protected final void applyWidth(int width) {
        // Both frames get the same size and gravity, so switching between them leaves the strip's
        // footprint unchanged.
        for (FrameLayout view : new FrameLayout[] {activatedView, deactivatedView}) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = width;
            params.height = collapsedWidth;
            view.setLayoutParams(params);
        }
    }

    @Override
    protected final void onActivate() {
        // showNext only toggles between the two children, so this check keeps a repeated activate
        // from flipping back to the deactivated frame.
        if (viewSwitcher.getCurrentView() != activatedView) {
            viewSwitcher.showNext();
        }
    }

    @Override
    protected final void onDeactivate() {
        if (viewSwitcher.getCurrentView() != deactivatedView) {
            viewSwitcher.showNext();
        }
    }
}
