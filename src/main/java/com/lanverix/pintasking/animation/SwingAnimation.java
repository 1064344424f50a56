/*
 * While the source is held, the view swings about the screen centre from -160 degrees toward
 * upright in step with progress, drawn at 0.6 alpha. It snaps upright once progress reaches the
 * threshold. After release, if the threshold was not reached, it swings back to -160 over
 * progress*250 ms. If the threshold was reached, it returns -1 until that time passes.
 */
package com.lanverix.pintasking.animation;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.animation.Transformation;

public final class SwingAnimation extends ProgressAnimation {

    // window info
    private int centerY = -1;
    private int centerX = -1;

    // animation info
    private float rotation = -1;
    private boolean reachedThreshold = false;
    private boolean started = false;
    private long duration = -1L;
    private long startTime = -1L;

    // settings
    private final float threshold;

    public SwingAnimation(ProgressSource source, float threshold) {
        super(source);
        this.threshold = threshold;
    }

    private int getCenterX() {
        if (centerX == -1) {
            centerX = owner.getDisplaySize(new Point()).x / 2;
        }
        return centerX;
    }

    private int getCenterY() {
        if (centerY == -1) {
            centerY = owner.getDisplaySize(new Point()).y / 2;
        }
        return centerY;
    }

    @Override
    public final int advance(long offsetTime, long animeTime, Transformation t) {
        Matrix m = t.getMatrix();

        if (!started) {
            started = !source.isHeld();
            if (started) {
                startTime = animeTime;
                duration = (long) (source.getProgress() * 250);
            }
        }

        if (!started) {
            float progress = source.getProgress();
            if (progress >= threshold) {
                reachedThreshold = true;
                rotation = 0;
            } else {
                reachedThreshold = false;
                // With threshold 0.5 and progress 0.25 the angle is -160 + 0.5*160 = -80.
                rotation = -160 + (progress / threshold * (160));
                t.setAlpha(0.6f);
            }
            m.setRotate(rotation, getCenterX(), getCenterY());
            return -1;
        } else {
            float progress = animeTime - startTime;
            // A zero duration ends the step on the first released frame.
            if (progress >= duration) {
                return (int) (animeTime - startTime - duration);
            }
            // After the threshold was reached, the matrix is left untouched until the duration
            // ends.
            if (reachedThreshold) {
                return -1;
            }
            t.setAlpha(0.6f);
            // The angle goes from the last held rotation at the start of the run to -160 at its
            // end.
            m.setRotate(-160 + (1-progress / duration) * (rotation + 160), getCenterX(), getCenterY());
            return -1;
        }
    }

    @Override
    public final void applyFinal(Transformation t) {

    }
}
