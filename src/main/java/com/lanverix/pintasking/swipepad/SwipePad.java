/*
 * A status-bar-height pad that, when touched, opens a full-height animation window in its column
 * and tracks how far down the screen the finger has dragged as progress from 0 to 1. Crossing the
 * threshold either way arms or disarms a launch with a vibration. On release an armed launch
 * starts a home-screen target activity, the pin action or a switch to the last task. Animations
 * get this pad as their ProgressSource, and paired fade-out listeners remove their window
 * afterwards. A delayed demo highlight, preference listeners and a hidden state for temporary
 * removal complete the lifecycle.
 */
package com.lanverix.pintasking.swipepad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.anim.ChainedAnimation;
import com.lanverix.pintasking.animation.FadeOutAnimation;
import com.lanverix.pintasking.animation.ProgressSource;
import com.lanverix.pintasking.animation.ScaleSlideAnimation;
import com.lanverix.pintasking.animation.SwingAnimation;
import com.lanverix.pintasking.layout.TaskSwitcher;

public class SwipePad extends OverlayPanel implements SharedPreferences.OnSharedPreferenceChangeListener, ProgressSource {
    private static final String TAG = SwipePad.class.getSimpleName();

    private final MainService service;
    final Handler handler = new Handler();

    private ComponentName targetComponent;
    /**
     * True from touch down until release; reported by isHeld.
     */
    private boolean shown = false;
    private float threshold;
    /**
     * True from touch down until RemoveViewTask removes the animation window; DemoToggleTask will
     * not show the demo while it is set.
     */
    boolean overlayAttached = false;
    public boolean demoShown = false;
    /**
     * Set while progress is at or past the threshold; cleared when a gesture is cancelled and when
     * both fade-outs end, not by onTouchUp.
     */
    boolean launchOnRelease = false;
    private View demoView;
    private boolean halfHeight = false;
    /**
     * True between hidePad and restorePad or deactivate: the window is removed but subscriptions
     * stay.
     */
    public boolean hidden = false;
    float progress = 0.0f;

    /**
     * -1 until a touch down reads the display height; onDrag only runs after a touch down, so it
     * divides by a real height.
     */
    private float screenHeight = -1.0f;

    DemoToggleTask pendingDemoTask = null;

    private static void setIconForMode(ImageView icon) {
        if(AppSettings.getSwipePadAction().equals(LaunchMode.PIN_TASK)) {
            icon.setImageResource(R.drawable.ic_swipepad_action_pin_task);
        } else {
            icon.setImageResource(R.drawable.ic_swipepad_action_switch_task);
        }
    }

    public SwipePad(MainService service) {
        super(service);
        this.service = service;
        halfHeight = AppSettings.isSwipePadHalfHeight();
    }

    final void showDemo() {
        if (demoView != null) {
            hideDemo();
        }

        demoView = new View(context);
        FrameLayout.LayoutParams demoViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        demoView.setBackgroundColor(context.getResources().getColor(R.color.demo_color));
        container.addView(demoView, demoViewLayoutParams);
        Animation demoViewAnimation = AnimationUtils.loadAnimation(context, R.anim.swipe_pad_demo);
        demoView.startAnimation(demoViewAnimation);
    }

    final void hideDemo() {
        if (demoView != null) {
            demoView.clearAnimation();
            container.removeView(demoView);
            demoView = null;
        }
    }

    @Override
    final void onDrag(MotionEvent event) {
        // Progress is the raw screen y over the display height; e.g. rawY 600 on a 2000 px screen
        // gives 0.3, which arms the launch when the threshold is 0.3. Only a crossing vibrates, so
        // holding past the line vibrates once, and the clamp to 1 comes after the threshold test.
        progress = event.getRawY() / screenHeight;
        if (!launchOnRelease && progress >= this.threshold) {
            launchOnRelease = true;
            App.vibrate(context);
        } else if (launchOnRelease && progress < this.threshold) {
            launchOnRelease = false;
            App.vibrate(context);
        }

        if (progress >= 1.0f) {
            progress = 1.0f;
        }
    }

    /***
     * Shows the pad and subscribes to service and preference changes
     *
     * @param position Overlay position as specified in preferences
     */
    @Override
    protected final void activate(Position position) {
        // restorePad calls the superclass version directly, so the subscriber and preference
        // listener are registered only through this path.
        super.activate(position);
        this.service.registerSubscriber(this);
        PreferenceManager.getDefaultSharedPreferences(this.service).registerOnSharedPreferenceChangeListener(this);
    }

    public final void scheduleDemo(boolean targetState) {
        // A new task posts itself 100 ms ahead and registers as pendingDemoTask in its
        // constructor. A pending task with another target is retargeted and its delay restarted,
        // so true then false within 100 ms runs once with false; repeating the same target keeps
        // the original timing.
        if (this.pendingDemoTask == null) {
            new DemoToggleTask(this, targetState);
        } else {
            if (this.pendingDemoTask.targetState != targetState) {
                this.pendingDemoTask.targetState = targetState;
                this.pendingDemoTask.pad.handler.removeCallbacks(this.pendingDemoTask);
                this.pendingDemoTask.pad.handler.postDelayed(this.pendingDemoTask, 100L);
            }
        }

    }

    @Override
    public final boolean isHeld() {
        return shown;
    }

    @Override
    public final float getProgress() {
        return this.progress;
    }

    @Override
    protected final void reposition(Position position) {
        // The demo view is dropped before the window moves and built afresh after, restarting its
        // animation in the new place.
        if (demoShown) {
            hideDemo();
        }
        super.reposition(position);
        if (demoShown) {
            showDemo();
        }
    }

    @Override
    final void onTouchDown() {
        // The demo stays hidden for the gesture and is shown again by onTouchUp while demoShown
        // holds.
        if (demoShown) {
            hideDemo();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        threshold = AppSettings.getSwipePadThreshold();
        RelativeLayout pad = (RelativeLayout) layoutInflater.inflate(R.layout.swipe_pad, null);
        FrameLayout buttonFrame = (FrameLayout) pad.findViewById(R.id.swipe_pad_button_frame);
        ImageView icon = (ImageView) pad.findViewById(R.id.swipe_pad_button_icon);
        FrameLayout iconFrame = new FrameLayout(this.service);
        iconFrame.addView(pad);
        Display display = this.windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        shown = true;
        overlayAttached = true;
        // The home-screen target applies only when the setting is on, home is showing and a
        // component is stored; otherwise the mode icon shows and targetComponent stays null, so
        // onTouchUp falls back to the pin or switch action.
        if (AppSettings.isSwipePadUseHomescreenAction() && TaskSwitcher.isHomeShowing(this.service)) {
            this.targetComponent = AppSettings.getSwipePadHomescreenAction();
            if(this.targetComponent != null) {
                PackageManager packageManager = this.service.getPackageManager();
                Drawable drawable = null;
                try {
                    drawable = packageManager.getActivityIcon(this.targetComponent);
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing activity is only logged: the default app icon is shown, and
                    // targetComponent is still launched on release.
                    App.logException(e);
                }

                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                } else {
                    icon.setImageResource(android.R.drawable.sym_def_app_icon);
                }
            } else {
                setIconForMode(icon);
            }
        } else {
            setIconForMode(icon);
        }

        // Both listeners know each other, so the overlay is removed only after both animations ended
        FadeOutAnimation iconFadeOutAnimation = new FadeOutAnimation();
        iconFadeOutAnimation.listener = new HideOnEndListener(this, iconFrame);
        FadeOutAnimation frameFadeOutAnimation = new FadeOutAnimation();
        // Both listeners take iconFrame as their view, so the first fade-out to end hides the
        // frame and the second removes its window.
        HideOnEndListener frameFadeOutAnimationListener = new HideOnEndListener(this, iconFrame);
        frameFadeOutAnimationListener.peer = ((HideOnEndListener) iconFadeOutAnimation.listener);
        frameFadeOutAnimationListener.peer.peer = frameFadeOutAnimationListener;
        frameFadeOutAnimation.listener = frameFadeOutAnimationListener;
        ChainedAnimation iconAnimation = new ChainedAnimation();
        iconAnimation.addStep(new SwingAnimation(this, threshold));
        iconAnimation.addStep(iconFadeOutAnimation);
        ChainedAnimation frameAnimation = new ChainedAnimation();
        frameAnimation.addStep(new ScaleSlideAnimation(this, threshold));
        frameAnimation.addStep(frameFadeOutAnimation);
        // Same column maths as the pad window but full screen height, and FLAG_NOT_TOUCHABLE so
        // this window takes no touches of its own.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        float positionCount = Position.values().length;
        float positionIndex = position.ordinal();
        float boxWidth = getScreenWidth() / positionCount;
        layoutParams.width = (int) boxWidth;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.x = (int) (positionIndex * boxWidth);
        layoutParams.y = 0;
        layoutParams.alpha = 1.0f;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With MATCH_PARENT width the animation spans the whole screen instead of one box.
        if (AppSettings.isSwipePadAlwaysCenterAnimation()) {
            layoutParams.x = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        this.windowManager.addView(iconFrame, layoutParams);
        icon.startAnimation(iconAnimation);
        buttonFrame.startAnimation(frameAnimation);
        App.vibrate(context);
    }

    @Override
    final void onTouchUp() {
        if (demoShown) {
            showDemo();
        }
        Intent intent;
        if (launchOnRelease) {
            if (targetComponent != null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(targetComponent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.service.startActivity(intent);
            } else if (AppSettings.getSwipePadAction().equals(LaunchMode.PIN_TASK)) {
                service.startPinAction();
            } else {
                service.getGestureController().switchToLastTask();
            }
        }

        // Resetting makes each gesture choose its target again at touch down; progress and
        // launchOnRelease stay until the fade-outs end.
        targetComponent = null;
        shown = false;
    }

    @Override
    protected final int getPadHeight() {
        // E.g. a 75 px status bar gives 37 px in half-height mode, by integer division.
        int divisor = halfHeight ? 2 : 1;
        int statusBarHeight = App.getStatusBarHeight(this.service);
        return statusBarHeight / divisor;
    }

    @Override
    public final void deactivate() {
        // After hidePad the window is gone and active is false, so super.deactivate would throw;
        // it is skipped, and subscriptions are dropped either way.
        if (!this.hidden) {
            super.deactivate();
        }
        this.hidden = false;

        this.service.unregisterSubscriber(this);
        PreferenceManager.getDefaultSharedPreferences(this.service).unregisterOnSharedPreferenceChangeListener(this);
    }

    public final void showPad() {
        this.activate(AppSettings.getSwipePadPosition());
    }

    /**
     * Uses the superclass method so the service subscription and preference listener stay
     * registered while the window is removed.
     */
    public final void hidePad() {
        if (!this.hidden) {
            this.hidden = true;
            super.deactivate();
        }

    }

    public final void restorePad() {
        if (this.hidden) {
            this.hidden = false;
            super.activate(AppSettings.getSwipePadPosition());
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String positionKey = service.getResources().getString(R.string.pref_key_swipe_pad_position);
        String halfHeightKey = service.getResources().getString(R.string.pref_key_swipe_pad_half_height);
        if (key.equals(positionKey)) {
            // The current position's code is the default, so a missing value changes nothing.
            Position newPosition = Position.fromCode(sharedPreferences.getString(positionKey, position.code));
            if (!newPosition.equals(position)) {
                this.reposition(newPosition);
            }
        } else if (key.equals(halfHeightKey)) {
            boolean newHalfHeight = AppSettings.isSwipePadHalfHeight();
            if (newHalfHeight != this.halfHeight) {
                this.halfHeight = newHalfHeight;
                // Repositioning in the same column reruns updateLayoutParams, which takes the new
                // height from getPadHeight.
                this.reposition(this.position);
            }
        }
    }
}
