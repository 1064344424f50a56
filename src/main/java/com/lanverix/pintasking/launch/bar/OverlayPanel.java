/*
 * Base class for a floating system overlay window owned by the service; subclasses supply the
 * content view and may supply show and hide animations and callbacks. show() attaches the
 * container window, registers a screen-off receiver and adds the content, then either animates in,
 * with onShown running when the animation ends, or calls onShown at once. hide() either animates
 * out, with removeWindow running later through HideEndListener and HideRunnable, or calls
 * removeWindow directly. removeWindow undoes what show attached and registered, runs and clears
 * the queued pending actions, then calls onHidden. The visible flag makes a repeated show or hide
 * only log a warning.
 */
package com.lanverix.pintasking.launch.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;

import java.util.LinkedList;
import java.util.List;

public abstract class OverlayPanel {

    protected final MainService service;
    protected final Handler handler;
    protected final WindowManager windowManager;
    protected final DisplayMetrics metrics;
    protected final LayoutInflater inflater;
    protected final FrameLayout container;
    protected final WindowManager.LayoutParams layoutParams;
    private static final String TAG = OverlayPanel.class.toString();
    private final BroadcastReceiver screenReceiver = new OverlayReceiver(this);
    /**
     * Actions queued by addPendingAction run in insertion order only after the window has been
     * removed, and then the list is emptied, so each runs once per hide.
     */
    private List<Runnable> pendingActions = new LinkedList<Runnable>();
    private boolean visible = false;
    private boolean dismissable = true;
    private AutoHideTask autoHideTask;
    /**
     * A delay of zero or less, as with this -1 default, means show() schedules no auto hide.
     */
    private long autoHideDelay = -1;

    public OverlayPanel(MainService service) {
        this.service = service;
        handler = new Handler();
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(service, android.R.style.Theme_Holo);
        metrics = service.getResources().getDisplayMetrics();
        inflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = new FrameLayout(this.service);
        // Outside touches reach this listener because createLayoutParams sets
        // FLAG_WATCH_OUTSIDE_TOUCH.
        container.setOnTouchListener(new OutsideTouchListener(this));
        layoutParams = createLayoutParams();
    }

    abstract protected ViewGroup createContent();

    protected Animation createShowAnimation() {
        return null;
    }

    protected void onShown() {

    }

    protected Animation createHideAnimation() {
        return null;
    }

    protected void onHidden() {

    }

    protected WindowManager.LayoutParams createLayoutParams() {
        // Non-focusable system overlay that is notified of touches outside of it
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    /**
     * Must follow a show(), since unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    void removeWindow() {
        container.removeView(createContent());
        windowManager.removeView(container);
        service.unregisterReceiver(screenReceiver);
        if (!pendingActions.isEmpty()) {
            for (Runnable r : pendingActions) {
                r.run();
            }
            pendingActions.clear();
        }
        onHidden();
    }

    public final void addPendingAction(Runnable action) {
        pendingActions.add(action);
    }

    public void show() {
        if (visible) {
            App.logWarning(TAG, "instance is already visible");
            return;
        }
        windowManager.addView(container, layoutParams);
        service.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        container.addView(createContent());
        Animation showAnimation = createShowAnimation();
        if (showAnimation != null) {
            showAnimation.setAnimationListener(new ShowEndListener(this));
            createContent().startAnimation(showAnimation);
        } else {
            onShown();
        }
        visible = true;
        // The posted task is never removed from the handler; hide() sets its cancelled flag, so it
        // later runs as a no-op.
        if (autoHideDelay > 0) {
            autoHideTask = new AutoHideTask(this);
            handler.postDelayed(autoHideTask, autoHideDelay);
        }
    }

    public void hide() {
        if (!visible) {
            App.logWarning(TAG, "instance is already hidden");
            return;
        }
        Animation hideAnimation = createHideAnimation();
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(new HideEndListener(this));
            createContent().startAnimation(hideAnimation);
        } else {
            removeWindow();
        }
        // visible turns false right away, even while a hide animation is still running.
        visible = false;
        if (autoHideTask != null) {
            autoHideTask.cancelled = true;
            autoHideTask = null;
        }
    }
}
