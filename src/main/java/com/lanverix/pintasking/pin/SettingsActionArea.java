/*
 * Shows a strip at the top centre of the screen that switches between an activated and a
 * deactivated look, as an overlay run through its superclass together with the pin manager. The
 * ViewSwitcher inflated in the constructor holds both frames. onActivate and onDeactivate choose
 * which one is shown, applyWidth sizes both alike, and computeBounds gives the strip's screen
 * rect, which is cached until the overlay is hidden.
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

public final class SettingsActionArea extends OverlayController{
    private Rect cachedBounds = null;
    private final FrameLayout activatedView;
    private final FrameLayout deactivatedView;
    
    public SettingsActionArea(Context context, PinManager pinManager) {
        super(context, pinManager, (ViewSwitcher) 
                ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.action_area_top, null));
        this.activatedView = (FrameLayout) viewSwitcher.findViewById(
                R.id.action_area_settings_activated);
        this.deactivatedView = (FrameLayout) viewSwitcher.findViewById(
                R.id.action_area_settings_deactivated);
    }
    
    /**
     * The cached rect spans the middle half of the screen width from the top edge and is
     * collapsedWidth tall; on a 1080 px wide screen, left is 270 and right is 810. The portrait
     * inset is applied only to the copy in out, so the cache stays unpadded.
     */
    public final Rect computeBounds(Rect out, boolean portrait) {
        if (this.cachedBounds == null) {
            Point screen = manager.getScreenSize(new Point());
            this.cachedBounds = new Rect();
            this.cachedBounds.top = 0;
            this.cachedBounds.bottom = this.collapsedWidth;
            this.cachedBounds.left = (int) (screen.x * .25f); 
            this.cachedBounds.right = screen.x - this.cachedBounds.left;
        } 
        out.set(this.cachedBounds);
        if (portrait) {
            // Eight density-independent pixels, for example 16 px at density 2, are taken off
            // every edge.
            int padding = (int) (8 * this.displayMetrics.density);
            out.left += padding;
            out.right -= padding;
            out.top += padding;
            out.bottom -= padding;
        }
        return out;
    }
    
    /**
     * Both frames get the same gravity, width and height, so the strip keeps its size whichever
     * view the switcher shows.
     */
    @Override
    protected final void applyWidth(int width) {
        FrameLayout.LayoutParams deactivated =
                (FrameLayout.LayoutParams) deactivatedView.getLayoutParams();
        deactivated.gravity =  Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        deactivated.width = width;
        deactivated.height = collapsedWidth;
        deactivatedView.setLayoutParams(deactivated);
        
        FrameLayout.LayoutParams activated =
                (FrameLayout.LayoutParams) activatedView.getLayoutParams();
        activated.gravity =  Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        activated.width = width;
        activated.height = collapsedWidth;
        activatedView.setLayoutParams(activated);
        
        viewSwitcher.invalidate();
    }
    
    /*
     * The cached bounds are dropped on hide so they are recomputed next time.
     */
    @Override
    protected final void onHidden() {
        super.onHidden();
        this.cachedBounds = null;
    }
    
    @Override
    protected final void onActivate() {
        // showNext is called only when the wanted frame is not already current, so a repeated
        // activation does not advance the switcher again.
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
