/*
 * Base for an edge-docked overlay pin that lives in its own system-alert window and can be shown,
 * hidden, dragged, re-laid out and closed. Each public action checks OverlayState. From a resting
 * state it starts an animation and a chain of posted task objects that complete the transition.
 * During an animation or drag it only records a PendingAction, which runPendingAction replays once
 * those tasks reach a resting state. A drag runs startDrag, then one of the finish, end or cancel
 * methods, then PinAnimationCallback and its tasks. Subclasses supply the views, size, side and
 * geometry.
 */
package com.lanverix.pintasking.pin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AnimationCallback;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.anim.ChainedAnimation;
import com.lanverix.pintasking.anim.TransformStep;
import com.lanverix.pintasking.anim.path.DelayedSequence;
import com.lanverix.pintasking.anim.path.FollowStep;

public abstract class AbstractPin {

    public static final String TAG = AbstractPin.class.getSimpleName();
    /**
     * Last coordinates written by setPosition, mirrored into params.x and params.y.
     */
    private final Point lastPosition;
    private final FollowStep animationRunner;
    private final PinAnimationCallback animationCallback;
    private final ChainedAnimation animation;
    /**
     * Appended by applyPosition after the animation's current last step; its delay start reaches
     * animationCallback.onDelayStart.
     */
    private final DelayedSequence delaySequence;
    protected final PinManager manager;
    final FrameLayout container;
    protected final MainService service;
    protected final WindowManager windowManager;
    final WindowManager.LayoutParams params;
    protected final DisplayMetrics metrics;
    /**
     * Bound to the looper of the thread that constructs the pin; the pin's posted and delayed
     * tasks run through it.
     */
    protected final Handler handler = new Handler();
    OverlayState state;
    /**
     * Action recorded while the pin is busy and replayed by runPendingAction; a queued CLOSE also
     * makes show, hide and initialize return at once.
     */
    PendingAction pendingAction;
    /**
     * Incremented by startDrag and decremented by cancelDrag or ApplyPositionTask; setState
     * rejects MINIMIZED while it is non-zero.
     */
    int animationDepth;
    /**
     * Orientation seen at the last layoutViews, compared in onConfigurationChanged.
     */
    int lastOrientation;

    public AbstractPin(MainService service, PinManager manager) {
        this.animationCallback = new PinAnimationCallback(this);
        this.lastPosition = new Point();
        this.state = OverlayState.HIDDEN;
        this.pendingAction = null;
        this.animationDepth = 0;
        // Not focusable, and FLAG_LAYOUT_NO_LIMITS lets the window be placed partly off the
        // screen.
        this.params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS),
                PixelFormat.TRANSLUCENT);
        // With START|TOP gravity, params.x and params.y are offsets from the top-left corner, as
        // setPosition writes them.
        this.params.gravity = Gravity.START | Gravity.TOP;
        this.params.windowAnimations = android.R.style.Animation;
        this.params.layoutAnimationParameters = null;
        // Starts not touchable; windowManager is still unassigned here, so force must stay false,
        // which skips updateViewLayout (state is also HIDDEN).
        updateFlags(this.params, false, false);

        this.service = service;
        this.manager = manager;
        this.windowManager = (WindowManager) this.service.getSystemService(Context.WINDOW_SERVICE);
        this.metrics = service.getResources().getDisplayMetrics();

        this.animation = new ChainedAnimation();
        this.animation.setFillAfter(false);
        this.animation.endListener = animationCallback;

        this.delaySequence = new DelayedSequence();
        this.delaySequence.listener = animationCallback;

        // The same drag listener handles touches on the container and is given to animationRunner,
        // the step startDrag makes the animation's only step.
        PinDragListener dragListener = new PinDragListener(this, this.animation,
                service, this.manager);
        this.animationRunner = new FollowStep(dragListener);

        this.container = new FrameLayout(service);
        container.setOnTouchListener(dragListener);
        container.setLayoutTransition(null);
    }

    /**
     * Logs, without throwing, a position outside the visible rect together with that rect and the
     * manager's screen size.
     */
    private void reportBoundsError(Point pos, Rect clp) {
        App.logException(new IllegalArgumentException(
                "pos= " + pos.toString() +
                        " clpBrd= " + clp.toString() +
                        " lstWndwSz= " + manager.getScreenSize(new Point()).toString())
        );
    }

    // Toggles FLAG_NOT_TOUCHABLE so that it is set exactly when the window is not touchable.
    void updateFlags(WindowManager.LayoutParams params, boolean touchable, boolean force) {
        // Example: flag set and touchable true give notTouchable true against !touchable false, so
        // the XOR clears the flag; a repeat call with the same value changes nothing.
        boolean notTouchable = (this.params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                == WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        if (notTouchable != !touchable) {
            this.params.flags = this.params.flags ^ WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // The window manager is told only when forced and not HIDDEN, because a hidden pin's
            // container is not added to it.
            if (this.state != OverlayState.HIDDEN && force) {
                this.windowManager.updateViewLayout(this.container, params);
            }
        }
    }

    /**
     * Fraction of the pin's width left visible after animateHide; 0.33 leaves about a third on
     * screen, and subclasses may override it.
     */
    protected float getHiddenRatio() {
        return 0.33f;
    }

    void setState(OverlayState state) {
        // MINIMIZED is refused while a drag's final layout move is still outstanding, that is
        // while animationDepth is non-zero.
        if (state == OverlayState.MINIMIZED && this.animationDepth != 0) {
            throw new IllegalStateException();
        }

        this.state = state;
    }

    /**
     * Places the pin on its side edge and sizes both the manager's window view and this pin's
     * overlay window. With create true it adds the window view, the container and the animated
     * view; otherwise it updates their existing layouts, so the views must not yet be added when
     * create is true and must be when it is false.
     */
    void layoutViews(boolean create) {
        final Rect visibleRect = this.getVisibleRect(new Rect());
        int barHeight = visibleRect.bottom - visibleRect.top;
        // Example: visible top 100, bottom 1100 and fraction 0.25 give displacement 250 and
        // displacedY 350.
        int displacement = (int) (getAnimationFraction() * barHeight);
        int displacedY = visibleRect.top + displacement;
        int x = this.isLeftSide() ? visibleRect.left
                : visibleRect.right;

        // The adjuster's position replaces displacedY only when it reports shifted.
        PositionAdjuster adjuster = manager.createPositionAdjuster(this,
                this.isLeftSide(), displacedY);
        int y = adjuster.shifted ? adjuster.getPosition() : displacedY;
        this.setPosition(x, y);
        final Point barSize = this.getSize(new Point());
        this.params.width = barSize.x;
        this.params.height = barSize.y;

        final FrameLayout.LayoutParams layout;
        if (create) {
            layout = new FrameLayout.LayoutParams(this.params.width,
                    this.params.height);
        } else {
            layout = (FrameLayout.LayoutParams) this.getWindowView().getLayoutParams();
            layout.width = this.params.width;
            layout.height = this.params.height;
        }
        layout.leftMargin = x;
        layout.topMargin = y;
        layout.gravity = Gravity.LEFT | Gravity.TOP;
        if (create) {
            manager.container.addView(this.getWindowView(), layout);
        } else {
            manager.container.updateViewLayout(this.getWindowView(), layout);
        }

        // The window view stays invisible at rest; startDrag makes it visible for the drag.
        this.getWindowView().setVisibility(View.INVISIBLE);

        if (create) {
            this.windowManager.addView(this.container, this.params);
            FrameLayout.LayoutParams animViewLyt = new FrameLayout.LayoutParams(
                    barSize.x, barSize.y);
            animViewLyt.gravity = Gravity.LEFT | Gravity.TOP;
            this.container.addView(this.getAnimatedView(), animViewLyt);
        } else {
            this.windowManager.updateViewLayout(this.container, this.params);
        }

        // Recorded so onConfigurationChanged reruns layout only on an orientation change.
        this.lastOrientation = this.service.getResources()
                .getConfiguration().orientation;
    }

    abstract View getWindowView();
    abstract View getAnimatedView();

    /**
     * HIDDEN starts the appear chain (ShowPinTask, PostAppearTask, FinishAppearTask) once the
     * manager is laid out; busy states queue SHOW; MINIMIZED has no case, so an already shown pin
     * is left alone; a queued CLOSE wins over all of these.
     */
    public final void show() {
        if (pendingAction == PendingAction.CLOSE) {
            return;
        }

        switch (state) {
            case IN_APPEAR_ANIMATION:
            case IN_DISAPPEAR_ANIMATION:
            case EXPANDED_IN_MOVEMENT:
            case EXPANDED_IN_DRAG: {
                this.pendingAction = PendingAction.SHOW;
                break;
            }

            case HIDDEN: {
                this.setState(OverlayState.IN_APPEAR_ANIMATION);
                manager.runWhenLaidOut(new ShowPinTask(this));
                break;
            }

            case CLOSED: {
                App.logException(new IllegalStateException("Can't hide this pin. AbstractPin instance is already closed!"));
            }
        }

        // Throws whenever OverlayState has other than seven constants, so a change in the enum's
        // size fails here at run time.
        if (OverlayState.values().length != 7) {
            throw new IllegalStateException("This shouldn't happen!");
        }
    }

    /**
     * Ends a drag by moving to (vX, vY) with a progress update, then queues CLOSE for
     * runPendingAction.
     */
    final void finishDragAt(int vX, int vY) {
        if (this.state != OverlayState.EXPANDED_IN_DRAG) {
            throw new IllegalStateException("instance is not " + OverlayState.EXPANDED_IN_DRAG
                    + ". state= " + this.state);
        }

        this.setState(OverlayState.EXPANDED_IN_MOVEMENT);
        this.applyPosition(true, new Point(vX, vY));
        // startDrag sets this to -1; every drag end (finishDragAt, finishDragDelayed, finishDrag,
        // endDrag) sets it to the current animation time.
        this.animationRunner.duration = AnimationUtils.currentAnimationTimeMillis();
        this.pendingAction = PendingAction.CLOSE;
    }

    final void finishDragDelayed(int vX, int vY, long lastTime) {
        if (this.state != OverlayState.EXPANDED_IN_DRAG) {
            throw new IllegalStateException("instance is not " + OverlayState.EXPANDED_IN_DRAG
                    + ". state= " + this.state);
        }

        this.setState(OverlayState.EXPANDED_IN_MOVEMENT);
        this.applyPosition(true, new Point(vX, vY));
        this.animationRunner.duration = AnimationUtils.currentAnimationTimeMillis();
        // Opens quick settings after 500 ms plus lastTime; for lastTime 100 the delay is 600 ms.
        this.handler.postDelayed(
                new OpenSettingsTask(this),
                200L + lastTime + 300L
        );
    }

    final void finishDrag(int vX, int vY, boolean close) {
        if (this.state != OverlayState.EXPANDED_IN_DRAG) {
            throw new IllegalStateException("instance is not " + OverlayState.EXPANDED_IN_DRAG
                    + ". state=" + this.state);
        }

        this.setState(OverlayState.EXPANDED_IN_MOVEMENT);
        this.applyPosition(true, new Point(vX, vY));
        // close sets reattach, so onDelayStart removes and re-adds the overlay window instead of
        // updating it.
        this.animationCallback.reattach = close;
        this.animationRunner.duration = AnimationUtils.currentAnimationTimeMillis();
    }

    final void onConfigurationChanged(Configuration cnf) {
        // ReinitTask then calls initialize(false) once the manager is laid out.
        if (this.lastOrientation != cnf.orientation) {
            manager.runWhenLaidOut(new ReinitTask(this));
        }
    }

    /**
     * Slides the animated view in from fully past its edge over 450 ms, e.g. from -120 to 0 for a
     * 120-px-wide left pin; callback is handed to AnimationCallback with the animation.
     */
    protected final void animateShow(Runnable callback) {
        Point size = this.getSize(new Point());
        TranslateAnimation appear;
        if (this.isLeftSide()) {
            appear = new TranslateAnimation(-size.x, 0, 0, 0);
        } else {
            appear = new TranslateAnimation(size.x, 0, 0, 0);
        }
        appear.setDuration(450);
        appear.setInterpolator(new DecelerateInterpolator());
        new AnimationCallback(appear, callback);
        this.getAnimatedView().startAnimation(appear);
    }

    /**
     * Re-lays out a MINIMIZED pin: fullInit removes the views first so MinimizeTask re-adds them
     * through layoutViews(true), otherwise they are updated in place. Busy states queue INIT or
     * FULL_INIT; HIDDEN and CLOSED have no case and are ignored.
     */
    public final void initialize(boolean fullInit) {
        if (pendingAction == PendingAction.CLOSE) {
            return;
        }

        switch (state) {
            case MINIMIZED: {
                if (fullInit) {
                    removeViews();
                }
                // The state leaves MINIMIZED before the posted task runs, so a show, hide or
                // initialize arriving meanwhile is queued instead of acted on.
                this.setState(OverlayState.IN_APPEAR_ANIMATION);
                handler.post(new MinimizeTask(this, fullInit));

                break;
            }

            case IN_DISAPPEAR_ANIMATION:
            case IN_APPEAR_ANIMATION:
            case EXPANDED_IN_MOVEMENT:
            case EXPANDED_IN_DRAG: {
                if (fullInit) {
                    pendingAction = PendingAction.FULL_INIT;
                } else {
                    pendingAction = PendingAction.INIT;
                }
                break;
            }
        }

        if (OverlayState.values().length != 7) {
            throw new IllegalStateException("This shouldn't happen!");
        }
    }

    /**
     * Hook called at the start of a close, before the pin is removed from the manager.
     */
    protected void onCloseStart() {}

    /**
     * Places the overlay window at pos, makes it untouchable and appends delaySequence wrapping
     * the animation's current last step. The animation must already hold a step, as startDrag
     * adds, or this throws NullPointerException.
     */
    private void applyPosition(boolean animate, Point pos) {
        this.setPosition(pos.x, pos.y);
        Point barSize = this.getSize(new Point());
        this.params.width = barSize.x;
        this.params.height = barSize.y;
        this.updateFlags(this.params, false, false);
        this.windowManager.updateViewLayout(this.container, this.params);

        // Saved for ApplyPositionTask, which moves the window view here when the animation ends.
        this.animationCallback
                .position.set(pos.x, pos.y);

        this.delaySequence.delayStart = -1;
        this.delaySequence.startTime = AnimationUtils.currentAnimationTimeMillis();

        final DelayedSequence dq = this.delaySequence;
        final TransformStep lastStep = this.animation.getLastStep();
        if (lastStep == null) {
            throw new NullPointerException();
        }
        dq.child = lastStep;

        this.animation.addStep(dq);

        // With animate, y is clamped into the visible rect and turned into a fraction, while x is
        // only checked and reported. Example: top 100, bottom 1100 and y 600 give 0.5; y 1300 is
        // logged, clamped to 1100 and gives 1.0.
        if (animate) {
            final Rect visible = this.getVisibleRect(new Rect());
            // The pin counts as left only when x equals the left edge exactly.
            boolean left = pos.x == visible.left;
            int y = pos.y;
            if (y > visible.bottom) {
                y = visible.bottom;
                reportBoundsError(pos, visible);
            }
            if (y < visible.top) {
                y = visible.top;
                reportBoundsError(pos, visible);
            }

            if (pos.x > visible.right || pos.x < visible.left) {
                reportBoundsError(pos, visible);
            }

            float fraction = (y - visible.top)
                    / (float) (visible.bottom - visible.top);
            this.setAnimationProgress(left, fraction);
        }
    }

    abstract boolean isLeftSide();

    final void setPosition(int x, int y) {
        this.lastPosition.set(x, y);
        this.params.x = this.lastPosition.x;
        this.params.y = this.lastPosition.y;
    }

    abstract float getAnimationFraction();

    void runPendingAction() {
        if (this.pendingAction == null) {
            return;
        }

        final PendingAction next = this.pendingAction;
        // Cleared before dispatch, so a target method that finds the pin busy can record a new
        // action without it being wiped afterwards.
        this.pendingAction = null;
        switch (next) {
            case INIT:
                this.initialize(false);
                break;
            case FULL_INIT:
                this.initialize(true);
                break;
            case CLOSE:
                this.close();
                break;
            case HIDE:
                this.hide();
                break;
            case SHOW:
                this.show();
                break;

            default:
                throw new IllegalStateException("can't process " + next.toString());
        }
    }

    /**
     * Slides the animated view toward its edge by (1 - getHiddenRatio()) of its width over 300 ms,
     * e.g. 120 × 0.67 = 80.4 px; fill after keeps it there once finished.
     */
    private void animateHide(Runnable callback) {
        TranslateAnimation disappear;
        Point barSize = this.getSize(new Point());
        if (isLeftSide()) {
            disappear = new TranslateAnimation(0, -barSize.x * (1.0f - this.getHiddenRatio()),
                    0, 0);
        } else {
            disappear = new TranslateAnimation(0, barSize.x * (1.0f - this.getHiddenRatio()),
                    0, 0);
        }
        disappear.setDuration(300);
        disappear.setInterpolator(new AccelerateInterpolator());
        disappear.setFillEnabled(true);
        disappear.setFillBefore(true);
        disappear.setFillAfter(true);
        new AnimationCallback(disappear, callback);
        this.getAnimatedView().startAnimation(disappear);
    }

    /**
     * Detaches the manager's window view, then the animated view from the container, then the
     * container from the window manager, which must still hold it.
     */
    void removeViews() {
        this.manager.container.removeView(this.getWindowView());
        this.container.removeView(this.getAnimatedView());
        this.windowManager.removeView(this.container);
    }

    final Point getPosition(Point dst) {
        dst.x = this.params.x;
        dst.y = this.params.y;
        return dst;
    }

    /**
     * MINIMIZED slides the pin to its edge and HideTask then detaches it; busy states queue HIDE;
     * HIDDEN has no case; a queued CLOSE wins over all of these.
     */
    public final void hide() {
        if (pendingAction == PendingAction.CLOSE) {
            return;
        }

        switch (state) {
            case IN_APPEAR_ANIMATION:
            case IN_DISAPPEAR_ANIMATION:
            case EXPANDED_IN_MOVEMENT:
            case EXPANDED_IN_DRAG: {
                this.pendingAction = PendingAction.HIDE;
                break;
            }

            case MINIMIZED: {
                this.setState(OverlayState.IN_DISAPPEAR_ANIMATION);
                this.animateHide(new HideTask(this));
                break;
            }

            case CLOSED: {
                App.logException(new IllegalStateException("Can't hide this pin. AbstractPin instance is already closed!"));
            }
        }

        if (OverlayState.values().length != 7) {
            throw new IllegalStateException("This shouldn't happen!");
        }
    }

    /**
     * Hook told true after an endDrag, which sets delayed, and false after cancelDrag.
     */
    protected void onDragEnd(boolean tapped) {
    }

    /**
     * Hook called right after layoutViews by ShowPinTask and MinimizeTask.
     */
    protected void onStateChanged() {}

    /**
     * Hook called last in FinishAppearTask, after any pending action has run.
     */
    protected void onMinimizeFinished() {}

    /**
     * HIDDEN closes the pin at once; MINIMIZED removes it from the manager, marks it CLOSED and
     * slides it out, with PostCloseTask removing its views; busy states queue CLOSE for
     * runPendingAction.
     */
    public final void close() {
        switch (state) {
            case HIDDEN: {
                this.onCloseStart();
                this.manager.removePin(this);
                this.setState(OverlayState.CLOSED);
            }
            // falls through
            case IN_APPEAR_ANIMATION:
            case IN_DISAPPEAR_ANIMATION:
            case EXPANDED_IN_MOVEMENT:
            case EXPANDED_IN_DRAG: {
                // Also reached from HIDDEN by fall-through, leaving CLOSE queued, so later show,
                // hide and initialize calls on the closed pin return early.
                this.pendingAction = PendingAction.CLOSE;
                break;
            }

            case MINIMIZED: {
                this.onCloseStart();
                // CLOSED is set before the slide-out, so a show or hide during it hits the CLOSED
                // case instead of starting a new transition.
                this.setState(OverlayState.CLOSED);
                this.manager.removePin(this);

                PostCloseTask task = new PostCloseTask(this);
                this.animateHide(task);
                break;
            }

            case CLOSED: {
                App.logException(new IllegalStateException("AbstractPin instance is already closed!"));
            }
        }

        if (OverlayState.values().length != 7) {
            throw new IllegalStateException("This shouldn't happen!");
        }
    }

    /**
     * Moves a MINIMIZED pin into dragging. The window view is made visible and runs a fresh
     * chained animation whose only step is animationRunner, and the pin takes a lock in the
     * manager. Returns the position the drag started from.
     */
    Point startDrag() {
        if (this.state != OverlayState.MINIMIZED) {
            throw new IllegalStateException("instance is not minimized. state=" + this.state);
        }

        this.getAnimatedView().clearAnimation();
        Point curPos = this.getPosition(new Point());
        this.animationRunner.duration = -1;
        this.animation.clearSteps();
        this.animation.setOffset(-curPos.x, -curPos.y);
        this.animation.addStep(this.animationRunner);

        this.getWindowView().setVisibility(View.VISIBLE);
        try {
            // A lock failure is rethrown with animationDepth, the count of drags still
            // outstanding.
            this.manager.addLockHolder(this);
        } catch (IllegalStateException e) {
            throw new IllegalStateException("debugAnim= " + this.animationDepth, e);
        }
        this.getWindowView().startAnimation(this.animation);
        // Balanced by cancelDrag, or by ApplyPositionTask after a finished movement.
        ++this.animationDepth;
        // Posted rather than done inline; ClearAlphaTask skips it if the drag was cancelled and
        // the pin is MINIMIZED again.
        this.handler.post(new ClearAlphaTask(this));
        this.setState(OverlayState.EXPANDED_IN_DRAG);

        return curPos;
    }

    abstract int getSizePx();

    /**
     * Ends the drag where the pin stands, with no progress update. reattach is set when the
     * manager reports an overlapping pin, and delayed makes the end wait 240 ms instead of 40 and
     * report true to onDragEnd.
     */
    final void endDrag() {
        if (this.state != OverlayState.EXPANDED_IN_DRAG) {
            throw new IllegalStateException("instance is not " + OverlayState.EXPANDED_IN_DRAG
                    + ". state= " + this.state);
        }

        this.setState(OverlayState.EXPANDED_IN_MOVEMENT);
        this.applyPosition(false, this.getPosition(new Point()));
        this.animationCallback.reattach = this.manager.hasOverlappingPin(this);
        this.animationCallback.delayed = true;
        this.animationRunner.duration = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Undoes startDrag with no movement: full opacity, touchable window, no animation, hidden
     * window view, lock released.
     */
    final void cancelDrag() {
        if (this.state != OverlayState.EXPANDED_IN_DRAG) {
            throw new IllegalStateException("instance is not " + OverlayState.EXPANDED_IN_DRAG
                    + ". state= " + this.state);
        }

        this.params.alpha = 1.0f;
        this.updateFlags(this.params, true, false);
        this.windowManager.updateViewLayout(this.container, this.params);
        this.animation.clearSteps();
        this.getWindowView().clearAnimation();
        this.getWindowView().setVisibility(View.INVISIBLE);
        this.manager.removeLockHolder(this);
        // Decremented before setState because MINIMIZED is refused while animationDepth is
        // non-zero.
        --this.animationDepth;
        this.setState(OverlayState.MINIMIZED);
        this.onDragEnd(false);
        // Pending actions run on a later handler pass, after onDragEnd has returned.
        this.handler.post(new ApplyStateTask(this));
    }

    /**
     * Receives from applyPosition the side and the 0 to 1 vertical fraction.
     */
    abstract void setAnimationProgress(boolean left, float fraction);

    abstract Point getSize(Point dst);

    abstract Rect getWorkArea(Rect dst);

    /**
     * Edges used for layout and clamping: x rests on left or right, and y runs from top to bottom.
     */
    abstract Rect getVisibleRect(Rect dst);
}
