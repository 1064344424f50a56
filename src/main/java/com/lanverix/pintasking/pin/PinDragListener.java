/*
 * Turns touches on a minimized pin into a drag and, on release, into queued path animations that
 * decide where the pin lands. onTouch starts on a down event, moves the drag point and highlights
 * the settings and close zones while dragging, then passes the release or cancel to handleRelease,
 * deferred through DelayedTouch within 50 ms of the press. handleRelease picks cancel, tap, zone
 * drop, slide or throw from the drop point and velocity. The helpers append steps to the shared
 * chain and keep lastX/lastY at the landing spot, which snapToEdge adjusts before the pin's finish
 * call.
 */
package com.lanverix.pintasking.pin;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.anim.ChainedAnimation;
import com.lanverix.pintasking.anim.path.PathSweep;
import com.lanverix.pintasking.anim.path.PathTraversal;

class PinDragListener implements View.OnTouchListener, Positioned
{
    private static final String TAG = PinDragListener.class.toString();

    /**
     * Created on the constructing thread's looper, so deferred releases run on that thread.
     */
    private final Handler handler = new Handler();

    private final AbstractPin pin;

    private final PinManager manager;
    private final DropZones dropZones;

    /**
     * Shared queue; each helper below appends steps in the order they should play.
     */
    private final ChainedAnimation animationQueue;

    private final DisplayMetrics displayMetrics;
    private int touchSlop;

    /**
     * Negated touch position inside the pin at the down event; adding it to the touch point gives
     * the pin's origin.
     */
    private final Point touchOffset = new Point();
    /**
     * Pin origin under the finger, in container coordinates, clamped by updateDragPoint.
     */
    private final Point dragPoint = new Point();
    /**
     * Pin position when the gesture began; the return paths and getX/getY fall back to it.
     */
    private final Point startPoint = new Point();

    /**
     * Pin size captured on the down event and used by the release math, while updateDragPoint
     * reads a fresh size each time.
     */
    private final Point pinSize = new Point();
    /**
     * Pin rectangle at dragPoint minus the work-area insets, tested against the drop zones.
     */
    private final Rect dragBounds = new Rect();

    // Used for animations
    private int lastX = 0;
    /**
     * lastX/lastY hold where the pin ends after the queued animations; the finish calls in
     * handleRelease report them.
     */
    private int lastY = 0;

    /**
     * Set by snapToEdge from the adjuster's blocked flag and passed to finishDrag.
     */
    private boolean atEdge = false;
    /**
     * Becomes true once the release or cancel is handled; after that onTouch returns false for
     * every event until a new down starts a drag.
     */
    private boolean moved = false;
    /**
     * True once the finger moves past touchSlop or is held for LONG_PRESS_HALF; a release before
     * that counts as a tap.
     */
    private boolean dragging = false;
    /**
     * Set when the tracked pointer lifts as a secondary pointer or the gesture is cancelled;
     * handleRelease then cancels instead of landing the pin.
     */
    private boolean releasePending = false;

    /**
     * Event time of the down, on the same clock as later event times, for the hold check.
     */
    private long downTime;
    /**
     * Half the system long-press timeout; for example 500 ms gives 250 ms.
     */
    private static final int LONG_PRESS_HALF = ViewConfiguration.getLongPressTimeout() / 2;

    /**
     * Pointer that started the drag; events whose first pointer differs are not handled.
     */
    private int activePointerId;

    private int offset = 0;
    /**
     * Wall-clock time of the down, used for the 50 ms release delay.
     */
    private long pressTime = 0;

    /**
     * Obtained per drag on the down event and fed each move.
     */
    private VelocityTracker velocityTracker;

    PinDragListener(AbstractPin pin, ChainedAnimation animationQueue, Context context,
        PinManager manager)
    {
        this.pin = pin;
        this.manager = manager;
        dropZones = manager.dropZones;

        this.animationQueue = animationQueue;

        displayMetrics = context.getResources().getDisplayMetrics();
        // 24 dp in pixels; at density 2 that is 48 px.
        touchSlop = (int) (24 * displayMetrics.density);
    }

    /**
     * Maps the distance slid to the edge, in pin widths, to a factor that is halved and capped at
     * 1: 60 px over a 40 px pin is 1.5 widths, giving 0.75; anything above 2 widths gives 1.
     */
    private static float speedRatio(float deltaPixels, float pinWidth)
    {
        float ratio = deltaPixels / pinWidth;
        return ratio > 2 ? 1f : ratio / 2;
    }

    /**
     * Add a path which lifts the pin off the screen and back to its original spot
     *
     * @return animation duration
     */
    private long followPath(Path path, float speedDpPerMillisecond, int endX, int endY)
    {
        // The forward leg runs from the path's current point to (endX, endY) at the caller's
        // speed.
        path.lineTo(endX, endY);
        PathMeasure forwards = new PathMeasure(path, false);
        PathTraversal forwardTraversal = new PathTraversal(forwards, speedDpPerMillisecond);

        Path journeyHome = new Path();
        journeyHome.moveTo(endX, endY);
        // The control point (start x, end y) makes the way home leave sideways and arrive
        // vertically at startPoint.
        journeyHome.quadTo(startPoint.x, endY, startPoint.x, startPoint.y);
        // The pin ends where it began, so lastX/lastY point at the start.
        lastX = startPoint.x;
        lastY = startPoint.y;

        PathMeasure backwards = new PathMeasure(journeyHome, false);
        // The return speed is fixed at 1.4 dp/ms, whatever the throw speed was.
        PathTraversal returnTraversal = new PathTraversal(backwards, 1.4f * displayMetrics.density);

        animationQueue.addStep(forwardTraversal);
        animationQueue.addStep(returnTraversal);
        // Only the forward duration is returned; callers use it to time the zone drop, while the
        // return leg plays after it.
        return (long) forwardTraversal.duration;
    }

    /*
     * Add a path which moves the pin from the given point back to the starting point
     *
     * @return animation duration
     */
    private long followPathTo(Path path, int endX, int endY)
    {
        // Only the return curve is queued; it starts at (endX, endY), which callers set to the
        // drop point.
        path.lineTo(endX, endY);
        Path journeyHome = new Path();
        journeyHome.moveTo(endX, endY);
        journeyHome.quadTo(startPoint.x, endY, startPoint.x, startPoint.y);
        lastX = startPoint.x;
        lastY = startPoint.y;

        PathMeasure backwards = new PathMeasure(journeyHome, false);
        PathTraversal returnTraversal = new PathTraversal(backwards, 1.4f * displayMetrics.density);

        animationQueue.addStep(returnTraversal);
        // The settings-zone drop hands this return-leg duration to finishDragDelayed.
        return (long) returnTraversal.duration;
    }

    /**
     * Asks the manager for a position adjustment at lastY, on the side found by comparing lastX
     * with screenCenterX, and queues a vertical sweep at 1.2 dp/ms when the adjuster moves the
     * pin. Callers must set lastX/lastY to the landing spot first; lastX is left unchanged.
     */
    private void snapToEdge(int screenCenterX)
    {
        boolean onLeftSide = screenCenterX > lastX;
        PositionAdjuster adjuster = manager.createPositionAdjuster(pin, onLeftSide, lastY);
        atEdge = adjuster.blocked;

        if (adjuster.shifted)
        {
            int destY = adjuster.getPosition();

            Path path = new Path();
            path.moveTo(lastX, lastY);
            path.lineTo(lastX, destY);
            PathSweep sweep = new PathSweep(new PathMeasure(path, false), 1.2f * displayMetrics.density);
            animationQueue.addStep(sweep);

            // A shifted adjuster must report a new Y; an equal Y throws IllegalStateException.
            if (destY == lastY)
            {
                throw new IllegalStateException();
            }
            lastY = destY;
        }
    }

    /**
     * Queues an out-and-back jog from start to end and back, at 0.6 dp/ms each way. lastX/lastY
     * become the start point because the jog returns there; a zero-length jog queues nothing but
     * still sets them.
     */
    private void animateTo(int startX, int startY, int endX, int endY)
    {
        float forwardSpeed = 0.6f * displayMetrics.density;
        float backwardSpeed = 0.6f * displayMetrics.density;

        lastX = startX;
        lastY = startY;
        if (startX != endX || startY != endY)
        {
            Path path = new Path();
            Path path2 = new Path();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            path2.moveTo(endX, endY);
            path2.lineTo(startX, startY);

            PathTraversal forwardsAnim = new PathTraversal(new PathMeasure(path, false), forwardSpeed);
            PathTraversal backwardsAnim = new PathTraversal(new PathMeasure(path2, false), backwardSpeed);
            animationQueue.addStep(forwardsAnim);
            animationQueue.addStep(backwardsAnim);
        }
    }

    /**
     * Set a rectangle (dragBounds) covering the pin at the current drag point,
     * inset by the pin's work area
     */
    private void updateDragBounds()
    {
        // Example: drag point (10, 20), pin 100x100 and insets of 5 on each side give (15, 25,
        // 105, 115).
        Rect workArea = pin.getWorkArea(new Rect());
        dragBounds.set(
                dragPoint.x + workArea.left, dragPoint.y + workArea.top,
                dragPoint.x + pinSize.x - workArea.right, dragPoint.y + pinSize.y - workArea.bottom
        );
    }

    /**
     * Converts the raw screen position to container coordinates, applies touchOffset to get the
     * pin origin, then clamps it so the pin stays on screen except for its hideable part at the
     * sides.
     */
    private void updateDragPoint(MotionEvent event)
    {
        // Get container's location
        Point containerOffset = new Point();
        int[] location = new int[2];
        manager.container.getLocationOnScreen(location);
        containerOffset.set(location[0], location[1]);

        // Compute raw x and y
        int x = (int) (event.getRawX() - containerOffset.x);
        int y = (int) (event.getRawY() - containerOffset.y);

        // Compute region within X, Y the pin can be dragged TO
        final Rect bounds = new Rect();
        final Point pinSize = pin.getSize(new Point());
        // Pixels of pin width allowed past a side edge; ratio 0.25 on a 100 px pin gives 25.
        final int hidden = (int) (pin.getHiddenRatio() * pinSize.x);
        final Point screenSize = manager.getScreenSize(new Point());

        bounds.left = -hidden;
        // With a 1080 px screen and that pin, x ranges from -25 to 1005.
        bounds.right = screenSize.x - pinSize.x + hidden;
        bounds.top = 0;
        // Vertically the whole pin stays on screen.
        bounds.bottom = screenSize.y - pinSize.y;

        dragPoint.x = x + touchOffset.x;
        dragPoint.y = y + touchOffset.y;

        if (dragPoint.x < bounds.left)
        {
            dragPoint.x = bounds.left;
        }
        if (dragPoint.x > bounds.right)
        {
            dragPoint.x = bounds.right;
        }
        if (dragPoint.y < bounds.top)
        {
            dragPoint.y = bounds.top;
        }
        if (dragPoint.y > bounds.bottom)
        {
            dragPoint.y = bounds.bottom;
        }
    }

    /**
     * Finishes the drag once the pointer has been released or the gesture cancelled
     */
    final void handleRelease(MotionEvent event)
    {
        // A secondary-pointer lift or a cancel aborts the drag: the zones retract toward the pin's
        // side and nothing is animated.
        if (releasePending)
        {
            releasePending = false;
            dropZones.retract(pin.isLeftSide());
            pin.cancelDrag();
            return;
        }

        // Final position before the outcome is chosen; lastX/lastY start here for paths that don't
        // replace them.
        updateDragPoint(event);

        final Path path = new Path();
        path.moveTo(dragPoint.x, dragPoint.y);
        lastX = dragPoint.x;
        lastY = dragPoint.y;

        // Released before the drag threshold, so this is handled as a tap.
        if (!dragging)
        {
            pin.endDrag();
            return;
        }

        updateDragBounds();

        // Overlapping the settings zone takes priority over the close zone; both cases queue only
        // the curve home.
        if (dropZones.intersectsSettingsZone(dragBounds))
        {
            long duration = followPathTo(path, dragPoint.x, dragPoint.y);
            // The first argument is 0 here, whereas throws pass the flight duration.
            dropZones.dropOnSettingsZone(0, pin.isLeftSide());
            pin.finishDragDelayed(lastX, lastY, duration);
            return;
        }
        if (dropZones.intersectsCloseZone(dragBounds))
        {
            followPathTo(path, dragPoint.x, dragPoint.y);
            dropZones.dropOnCloseZone(0, pin.isLeftSide());
            pin.finishDragAt(lastX, lastY);
            return;
        }

        final Rect highlightBounds = pin.getVisibleRect(new Rect());
        final Point screenSize = manager.getScreenSize(new Point());

        // middle is the pin x that centers the pin on screen, for example (1080 - 120) / 2 = 480;
        // it decides which side a drop belongs to.
        int middle = (screenSize.x - pinSize.x) / 2;
        // Dropped at or beyond the left edge of the visible area but within its height: no flight,
        // only retract and snap.
        if (dragPoint.x <= highlightBounds.left
                && dragPoint.y >= highlightBounds.top && dragPoint.y <= highlightBounds.bottom)
        {
            dropZones.retract(true);
            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }
        if (dragPoint.x >= highlightBounds.right
                && dragPoint.y >= highlightBounds.top && dragPoint.y <= highlightBounds.bottom)
        {
            dropZones.retract(false);
            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }

        // Above the visible area: sweep straight to the nearer top corner, with the side chosen by
        // middle.
        if (dragPoint.y < highlightBounds.top)
        {
            // Shift sideways to correct edge
            if (dragPoint.x > middle)
            {
                dropZones.retract(false);
                path.lineTo(highlightBounds.right, highlightBounds.top);
                lastX = highlightBounds.right;
                lastY = highlightBounds.top;
            }
            else
            {
                dropZones.retract(true);
                path.lineTo(highlightBounds.left, highlightBounds.top);
                lastX = highlightBounds.left;
                lastY = highlightBounds.top;
            }

            PathMeasure measure = new PathMeasure(path, false);
            PathSweep anim = new PathSweep(measure, 0.6f * displayMetrics.density);
            animationQueue.addStep(anim);

            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }
        // Below the visible area: the same, toward the nearer bottom corner.
        if (dragPoint.y > highlightBounds.bottom)
        {
            // Shift sideways to correct edge
            if (dragPoint.x > middle)
            {
                dropZones.retract(false);
                path.lineTo(highlightBounds.right, highlightBounds.bottom);
                lastX = highlightBounds.right;
                lastY = highlightBounds.bottom;
            }
            else
            {
                dropZones.retract(true);
                path.lineTo(highlightBounds.left, highlightBounds.bottom);
                lastX = highlightBounds.left;
                lastY = highlightBounds.bottom;
            }

            PathMeasure measure = new PathMeasure(path, false);
            PathSweep anim = new PathSweep(measure, 0.6f * displayMetrics.density);
            animationQueue.addStep(anim);

            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }

        // Set velocity px/ms
        velocityTracker.computeCurrentVelocity(1);
        float xv = VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
        float yv = VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);

        velocityTracker.recycle();
        // Converted to dp/ms so the thresholds below don't depend on density; for example 3 px/ms
        // at density 2 is 1.5.
        final float speed = (float) (Math.sqrt(xv * xv + yv * yv) / displayMetrics.density);

        // Too slow to throw: slide to the nearest edge
        if (speed <= 0.6f || AppSettings.isThrowingDisabled())
        {
            // Slide horizontally to the nearer side edge at 0.8 dp/ms, then jog past it by ratio
            // times half a pin width; 180 px from the edge with a 120 px pin gives ratio 0.75 and
            // a 45 px jog.
            if (dragPoint.x > middle)
            {
                dropZones.retract(false);

                float ratio = speedRatio(Math.abs(dragPoint.x - highlightBounds.right), pinSize.x);
                path.lineTo(highlightBounds.right, dragPoint.y);
                PathSweep anim = new PathSweep(new PathMeasure(path, false), 0.8f * displayMetrics.density);
                animationQueue.addStep(anim);

                animateTo(highlightBounds.right, dragPoint.y, (int) (ratio * (pinSize.x * 0.5f)) + highlightBounds.right,
                        dragPoint.y);
            }
            else
            {
                dropZones.retract(true);

                float ratio = speedRatio(Math.abs(dragPoint.x - highlightBounds.left), pinSize.x);
                path.lineTo(highlightBounds.left, dragPoint.y);
                PathSweep anim = new PathSweep(new PathMeasure(path, false), 0.8f * displayMetrics.density);
                animationQueue.addStep(anim);

                animateTo(highlightBounds.left, dragPoint.y, highlightBounds.left - (int) (ratio * (pinSize.x * 0.5f)),
                        dragPoint.y);
            }

            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }

        // Overboost to throw far
        float sweepSpeed;
        if (speed > 9f)
        {
            sweepSpeed = 9f;
        }
        else
        {
            sweepSpeed = speed;
        }
        // Maps the clamped speed range 0.6 to 9 dp/ms linearly onto 0.6 to 1.8; for example 4.8
        // becomes 0.6 + 4.2 / 8.4 * 1.2 = 1.2, which is then scaled to pixels.
        sweepSpeed = 0.6f + (sweepSpeed - 0.6f) / 8.4f * 1.1999999f;
        sweepSpeed *= displayMetrics.density;

        // Half the pin size, used to aim the pin's center at the zone centers.
        Point halfPin = new Point(pinSize);
        halfPin.x /= 2;
        halfPin.y /= 2;

        // Vertical entry
        if (xv == 0)
        {
            // Straight up: land on the settings zone if the pin's x is strictly inside it,
            // otherwise curve to the nearer top corner.
            if (yv < 0)
            {
                Rect bounds = dropZones.getSettingsZoneBounds(new Rect());
                if ((dragPoint.x > bounds.left) && (dragPoint.x < bounds.right))
                {
                    // Aligns the pin's center with the zone's vertical center.
                    int endY = bounds.centerY() - halfPin.y;
                    long duration = followPath(path, sweepSpeed, dragPoint.x, endY);
                    dropZones.dropOnSettingsZone(duration, pin.isLeftSide());
                    pin.finishDragDelayed(lastX, lastY, duration);
                    return;
                }
                else if (dragPoint.x > middle)
                {
                    dropZones.retract(false);
                    path.quadTo(dragPoint.x, highlightBounds.top, highlightBounds.right, highlightBounds.top);
                    lastX = highlightBounds.right;
                    lastY = highlightBounds.top;
                }
                else
                {
                    dropZones.retract(true);
                    path.quadTo(dragPoint.x, highlightBounds.top, highlightBounds.left, highlightBounds.top);
                    lastX = highlightBounds.left;
                    lastY = highlightBounds.top;
                }
            }
            else
            {
                // Straight down mirrors this case with the close zone and the bottom corners.
                Rect bounds = dropZones.getCloseZoneBounds(new Rect());
                if (dragPoint.x > bounds.left && dragPoint.x < bounds.right)
                {
                    int endY = bounds.centerY() - halfPin.y;
                    long duration = followPath(path, sweepSpeed, dragPoint.x, endY);
                    dropZones.dropOnCloseZone(duration, pin.isLeftSide());
                    pin.finishDragAt(lastX, lastY);
                    return;
                }
                else if (dragPoint.x > middle)
                {
                    dropZones.retract(false);
                    path.quadTo(dragPoint.x, highlightBounds.bottom, highlightBounds.right, highlightBounds.bottom);
                    lastX = highlightBounds.right;
                    lastY = highlightBounds.bottom;
                }
                else
                {
                    dropZones.retract(true);
                    path.quadTo(dragPoint.x, highlightBounds.bottom, highlightBounds.left, highlightBounds.bottom);
                    lastX = highlightBounds.left;
                    lastY = highlightBounds.bottom;
                }
            }

            // Shared by the four corner cases above; the zone cases have already returned.
            PathMeasure measure = new PathMeasure(path, false);
            PathSweep anim = new PathSweep(measure, sweepSpeed);
            animationQueue.addStep(anim);

            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }

        // Check whether the throw line crosses the pin or action target
        if (yv != 0)
        {
            // xv is nonzero here because the xv == 0 branch always returns, so the line through
            // the drop point along the velocity is well defined.
            if (yv < 0)
            {
                Rect bounds = dropZones.getSettingsZoneBounds(new Rect());
                int endY = bounds.centerY() - halfPin.y;
                // Extends the throw line to the zone's height: from (100, 800) with velocity (0.5,
                // -2) and endY 200, endX = (200 - 800) / -2 * 0.5 + 100 = 250.
                int endX = (int) ((endY - dragPoint.y) / yv * xv + dragPoint.x);
                // The range is shifted left by half a pin, so the test passes when the pin's
                // center lands within the zone's width.
                if (endX >= bounds.left - halfPin.x && endX <= bounds.right - halfPin.x)
                {
                    long duration = followPath(path, sweepSpeed, endX, endY);
                    dropZones.dropOnSettingsZone(duration, pin.isLeftSide());
                    pin.finishDragDelayed(lastX, lastY, duration);
                    return;
                }
            }
            else
            {
                Rect bounds = dropZones.getCloseZoneBounds(new Rect());
                int endY = bounds.centerY() - halfPin.y;
                int endX = (int) ((endY - dragPoint.y) / yv * xv + dragPoint.x);
                if (endX >= bounds.left - halfPin.x && endX <= bounds.right - halfPin.x)
                {
                    long duration = followPath(path, sweepSpeed, endX, endY);
                    dropZones.dropOnCloseZone(duration, pin.isLeftSide());
                    pin.finishDragAt(lastX, lastY);
                    return;
                }
            }
        }

        // Lateral entry
        float endX;
        // No zone was hit, so the pin heads for the side it is thrown toward, whatever middle
        // says.
        if (xv > 0)
        {
            endX = highlightBounds.right;
        }
        else
        {
            endX = highlightBounds.left;
        }

        // Height at which the throw line reaches the edge
        float edgeY = (endX - dragPoint.x) / xv * yv + dragPoint.y;

        // The line reaches the edge above the visible area, so the pin curves to the top corner
        // instead, using the line's crossing of the top as the control point.
        if (edgeY < highlightBounds.top)
        {
            // x where the throw line crosses the top of the visible area.
            float controlX = (highlightBounds.top - dragPoint.y) / yv * xv + dragPoint.x;

            // endX is a side edge, so comparing it with middle tells right from left.
            if (endX > middle)
            {
                dropZones.retract(false);

                path.quadTo(controlX, highlightBounds.top, highlightBounds.right, highlightBounds.top);
                PathMeasure measure = new PathMeasure(path, false);
                PathSweep anim = new PathSweep(measure, sweepSpeed);
                animationQueue.addStep(anim);

                // Jog right
                animateTo(highlightBounds.right, highlightBounds.top, highlightBounds.right + halfPin.x,
                        highlightBounds.top);
            }
            else
            {
                dropZones.retract(true);

                path.quadTo(controlX, highlightBounds.top, highlightBounds.left, highlightBounds.top);
                PathMeasure measure = new PathMeasure(path, false);
                PathSweep anim = new PathSweep(measure, sweepSpeed);
                animationQueue.addStep(anim);

                // Jog left
                animateTo(highlightBounds.left, highlightBounds.top, highlightBounds.left - halfPin.x,
                        highlightBounds.top);
            }

            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }

        // Below the visible area: the same as above, with the bottom corner.
        if (edgeY > highlightBounds.bottom)
        {
            float controlX = (highlightBounds.bottom - dragPoint.y) / yv * xv + dragPoint.x;

            if (endX > middle)
            {
                dropZones.retract(false);

                // Jog right
                path.quadTo(controlX, highlightBounds.bottom, highlightBounds.right, highlightBounds.bottom);

                PathMeasure measure = new PathMeasure(path, false);
                PathSweep anim = new PathSweep(measure, sweepSpeed);
                animationQueue.addStep(anim);

                animateTo(highlightBounds.right, highlightBounds.bottom, highlightBounds.right + halfPin.x,
                        highlightBounds.bottom);
            }
            else
            {
                dropZones.retract(true);

                // Jog left
                path.quadTo(controlX, highlightBounds.bottom, highlightBounds.left, highlightBounds.bottom);

                PathMeasure measure = new PathMeasure(path, false);
                PathSweep anim = new PathSweep(measure, sweepSpeed);
                animationQueue.addStep(anim);

                animateTo(highlightBounds.left, highlightBounds.bottom, highlightBounds.left - halfPin.x,
                        highlightBounds.bottom);
            }

            snapToEdge(middle);
            pin.finishDrag(lastX, lastY, atEdge);
            return;
        }

        // The line meets the edge within the visible area: sweep straight to it, then bounce.
        dropZones.retract(endX == highlightBounds.left);
        path.lineTo(endX, edgeY);
        PathMeasure measure = new PathMeasure(path, false);
        PathSweep anim = new PathSweep(measure, sweepSpeed);
        animationQueue.addStep(anim);

        // Bounce off the edge back along the mirrored throw line
        float throwX = endX + (xv > 0 ? 1 : -1) * pinSize.x;
        // throwX is one pin width past the edge, and throwY is the throw line's height at that x.
        float ratio = (throwX - dragPoint.x) / xv;
        float throwY = dragPoint.y + ratio * yv;

        // Mirror of edgeY about throwY, that is 2 * throwY - edgeY; edgeY 500 and throwY 540 give
        // 580.
        float bounceY = throwY - (edgeY - throwY);

        Path path2 = new Path();
        path2.moveTo(endX, edgeY);
        // The bounce end is kept on screen, and throwY follows it so the control point matches.
        if (bounceY < 0)
        {
            bounceY = 0;
            throwY = bounceY;
        }
        else if (bounceY > screenSize.y)
        {
            bounceY = screenSize.y - pinSize.y;
            throwY = bounceY;
        }
        // If the bounce leaves the visible area, the curve ends at its top or bottom instead;
        // otherwise it ends at the bounce point on the edge.
        if (bounceY < highlightBounds.top)
        {
            path2.cubicTo(throwX, throwY, endX, bounceY, endX, highlightBounds.top);
            lastX = (int) endX;
            lastY = highlightBounds.top;
        }
        else if (bounceY > highlightBounds.bottom)
        {
            path2.cubicTo(throwX, throwY, endX, bounceY, endX, highlightBounds.bottom);
            lastX = (int) endX;
            lastY = highlightBounds.bottom;
        }
        else
        {
            path2.quadTo(throwX, throwY, endX, bounceY);
            lastX = (int) endX;
            lastY = (int) bounceY;
        }
        // Travels from the edge out past it and back to the edge at the throw's speed.
        PathTraversal anim2 = new PathTraversal(new PathMeasure(path2, false), sweepSpeed);
        animationQueue.addStep(anim2);

        snapToEdge(middle);
        pin.finishDrag(lastX, lastY, atEdge);
    }

    /**
     * Reports the live drag point while dragging, otherwise the start position.
     */
    @Override
    public final float getX()
    {
        return dragging ? dragPoint.x : startPoint.x;
    }

    @Override
    public final float getY()
    {
        return dragging ? dragPoint.y : startPoint.y;
    }

    /**
     * Drives the drag from raw touch events; returning false leaves an event unconsumed for other
     * handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean intercept = true;

        // Outside a drag only a down on a minimized pin starts one, and that down resets the state
        // for the new gesture.
        if (pin.state != OverlayState.EXPANDED_IN_DRAG)
        {
            if (pin.state != OverlayState.MINIMIZED || event.getActionMasked() != MotionEvent.ACTION_DOWN)
            {
                return false;
            }

            pin.getSize(pinSize);
            updateDragBounds();

            // Offset from the touch point to the pin's origin
            touchOffset.x = (int) -event.getX();
            touchOffset.y = (int) -event.getY();

            updateDragPoint(event);
            // startPoint is the pin's current position, not the clamped drag point.
            pin.getPosition(startPoint);

            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);

            pin.startDrag();
            // downTime uses event time for the hold test, while pressTime uses the wall clock for
            // the release delay.
            downTime = event.getEventTime();
            dragging = false;
            activePointerId = event.getPointerId(0);

            moved = false;
            pressTime = System.currentTimeMillis();
        }

        // Once the release is handled, the rest of the gesture is ignored.
        if (moved)
        {
            intercept = false;
        }
        else if (activePointerId != event.getPointerId(0))
        {
            intercept = false;
        }
        else
        {
            switch (event.getActionMasked())
            {
                // ACTION_UP leaves the switch and goes through a normal release.
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateDragPoint(event);
                    velocityTracker.addMovement(event);

                    // Already dragging: only toggle each zone's highlight by whether the pin
                    // overlaps it.
                    if (dragging)
                    {
                        // Track changes in intercepts
                        updateDragBounds();

                        if (dropZones.intersectsSettingsZone(dragBounds))
                        {
                            dropZones.settingsZone.activate();
                        }
                        else
                        {
                            dropZones.settingsZone.deactivate();
                        }

                        if (dropZones.intersectsCloseZone(dragBounds))
                        {
                            dropZones.closeZone.activate();
                        }
                        else
                        {
                            dropZones.closeZone.deactivate();
                        }

                        return intercept;
                    }

                    // The drag starts once the pin has moved more than touchSlop on either axis
                    // from its start, or the finger has been down for LONG_PRESS_HALF.
                    if (Math.abs(startPoint.x - dragPoint.x) > touchSlop
                            || Math.abs(startPoint.y - dragPoint.y) > touchSlop
                            || event.getEventTime() >= downTime + LONG_PRESS_HALF)
                    {
                        dragging = true;

                        final boolean isLeft = pin.isLeftSide();

                        // Zone placement from the screen width: 1080 gives right 540 and left
                        // (1080 - 540) / 2 + 540 = 810, with offset -810 for a pin on the left
                        // side and 810 on the right.
                        float width = dropZones.overlayHost.getScreenSize(new Point()).x;
                        int right = (int) (width * 0.5f);
                        int left = (int) ((width - right) / 2f) + right;
                        int offset = (isLeft ? -1 : 1) * left;

                        dropZones.settingsZone.place(offset, right);
                        dropZones.closeZone.place(offset, right);
                    }
                    return intercept;
                // A lifted secondary pointer is ignored; lifting the tracked one cancels the drag,
                // like ACTION_CANCEL.
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerId(event.getActionIndex()) != activePointerId)
                    {
                        return false;
                    }
                    // Fall through: the tracked pointer was lifted
                case MotionEvent.ACTION_CANCEL:
                    releasePending = true;
                    break;
                // Other actions, including the down that started the drag, are consumed without
                // further work.
                default:
                    return intercept;
            }

            // Only the release paths reach here; moved stops any later event from releasing a
            // second time.
            moved = true;

            // Delay the release until at least 50ms after the press
            long age = System.currentTimeMillis() - pressTime;
            if (50 > age)
            {
                // The event is copied because the caller may reuse the original after dispatch,
                // and DelayedTouch recycles the copy; an age of 20 ms posts it 30 ms later.
                handler.postDelayed(new DelayedTouch(this, MotionEvent.obtain(event)), 50 - age);
            }
            else
            {
                handleRelease(event);
            }
        }

        return intercept;
    }
}
