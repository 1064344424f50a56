/*
 * While the source is held, the view slides down from above the screen and grows about the screen
 * centre as progress rises. Once released, it shrinks to nothing and slides back up over a time
 * proportional to the last progress. Screen size comes lazily from owner and is cached.
 */
package com.lanverix.pintasking.animation;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public final class ScaleSlideAnimation extends ProgressAnimation {

    // current transform and window info
    private float currentY = 0;
    private float scale = 0;
    private int screenHeight = -1;
    private int screenWidth = -1;

    // animation info
    private boolean started = false;
    private long duration = -1L;
    private long startTime = -1L;
    private float travel = -1;

    // settings
    private final float maxScale;

    private final Interpolator slideInterpolator;
    private final Interpolator scaleInterpolator;

    public ScaleSlideAnimation(ProgressSource source, float maxScale) {
        super(source);
        this.maxScale = maxScale;
        slideInterpolator = new AccelerateInterpolator(0.3f);
        scaleInterpolator = new AccelerateInterpolator();
    }

    /**
     * -1 marks the size as not yet read, so the display is queried once.
     */
    private int getScreenHeight() {
        if (screenHeight == -1) {
            screenHeight = owner.getDisplaySize(new Point()).y;
        }
        return screenHeight;
    }

    private int getScreenWidth() {
        if (screenWidth == -1) {
            screenWidth = owner.getDisplaySize(new Point()).x;
        }
        return screenWidth;
    }

    @Override
    public final int advance(long offsetTime, long animeTime, Transformation t) {
        int sh = getScreenHeight();
        int sw = getScreenWidth();
        // targetY is one screen height up, which puts the view fully above the screen.
        float targetY = sh * -1;
        Matrix m = t.getMatrix();

        if (!started) {
            // The release is latched once. After the timed run starts, later held values are
            // ignored.
            started = !source.isHeld();
            if (started) {
                startTime = animeTime;
                travel = currentY - targetY;
                // Progress 0.8 gives a 200 ms run, and travel is the distance back up to targetY.
                duration = (long) (source.getProgress() * 250);
            }
        }
        if (!started) {
            float progress = slideInterpolator.getInterpolation(source.getProgress());
            // With sh = 1000 and an interpolated progress of 0.4, currentY = -1000 + 0.4*2.5*1000
            // = 0.
            currentY = targetY + (progress * 2.5f * sh);

            // Scale reaches 1 when the interpolated progress equals maxScale and is capped there.
            scale = progress / maxScale;
            if (scale > 1f) {
                scale = 1f; // for overscroll
            }

            m.setScale(scale, scale, sw * 0.5f, sh * 0.5f);
            m.postTranslate(0, currentY);
        } else {
            float progress = animeTime - startTime;
            // Also covers a zero duration, which returns at once instead of dividing by zero.
            if (progress >= duration) {
                return (int) (animeTime - startTime - duration);
            }
            progress = progress / duration;
            progress = scaleInterpolator.getInterpolation(progress);
            // At the end of the run the scale is 0, and deltaY = currentY - travel = targetY.
            float currentScale = scale - (scale * progress);
            m.setScale(currentScale, currentScale, sw * 0.5f, sh * 0.5f);
            final float deltaY = currentY - (progress * travel);
            m.postTranslate(0, deltaY);
        }
        return -1;
    }

    @Override
    public final void applyFinal(Transformation t) {

    }
}
