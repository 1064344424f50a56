/*
 * Keeps a thin, non-focusable overlay window at the top of the screen in one Position column, and
 * routes touches on it through SwipeTouchListener to the subclass's onTouchDown, onDrag and
 * onTouchUp. activate adds the window and deactivate removes it; each throws when the panel is
 * already in that state. Layout parameters are recomputed when the column changes. They are also
 * recomputed on a global layout after lastConfiguration was set, if the dp screen width differs
 * from the one last applied.
 */
package com.lanverix.pintasking.swipepad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class OverlayPanel implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = OverlayPanel.class.getSimpleName();

    /**
     * Set from outside and consumed by onGlobalLayout only while active, so a value set while
     * detached waits for a layout after activation.
     */
    public Configuration lastConfiguration = null;
    private int lastScreenWidthDp = 0;
    public boolean active = false;

    protected final Context context;
    protected final FrameLayout container;
    protected final WindowManager windowManager;
    protected final DisplayMetrics displayMetrics;
    private final WindowManager.LayoutParams layoutParams;

    Position position;

    public OverlayPanel(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        container = new FrameLayout(context);
        container.setOnTouchListener(new SwipeTouchListener(this));
        layoutParams = new WindowManager.LayoutParams();
    }

    /**
     * Splits the screen width into equal boxes, one per Position; e.g. a 1080 px screen gives 360
     * px boxes, and RIGHT (ordinal 2) starts at x = 720. Height comes from getPadHeight, so a
     * subclass that changes it must call reposition.
     */
    private void updateLayoutParams(WindowManager.LayoutParams params) {
        float positionCount = Position.values().length;
        float positionIndex = position.ordinal();
        float boxWidth = getScreenWidth() / positionCount;
        params.width = (int) boxWidth;
        params.height = getPadHeight();
        params.x = (int) (boxWidth * positionIndex);
        params.y = 0;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    abstract void onDrag(MotionEvent event);
    protected void activate(Position position) {
        if (this.active) {
            throw new IllegalStateException("instance is already active");
        }
        this.position = position;
        this.active = true;
        // Stored at attach time so onGlobalLayout can tell a width change from an ordinary
        // relayout.
        this.lastScreenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        updateLayoutParams(layoutParams);
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        windowManager.addView(container, layoutParams);
    }

    /**
     * The window is updated only while attached, because updateViewLayout needs an added view; a
     * detached panel takes the new place when it is activated again.
     */
    protected void reposition(Position position) {
        this.position = position;
        updateLayoutParams(layoutParams);
        if (active) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    abstract void onTouchDown();
    abstract void onTouchUp();
    protected abstract int getPadHeight();

    public void deactivate() {
        if (!active) {
            throw new IllegalStateException("instance is already deactivated");
        }
        active = false;
        windowManager.removeView(container);
    }

    /**
     * Current display size in pixels, so the width follows rotation.
     */
    final int getScreenWidth() {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public void onGlobalLayout() {
        if (lastConfiguration != null) {
            if (active) {
                // Other layout passes only clear lastConfiguration without touching the window.
                if (lastConfiguration.screenWidthDp != lastScreenWidthDp) {
                    lastScreenWidthDp = lastConfiguration.screenWidthDp;
                    updateLayoutParams(layoutParams);
                    windowManager.updateViewLayout(container, layoutParams);
                }
                lastConfiguration = null;
            }
        }
    }

}
