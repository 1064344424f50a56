/*
 * Transform step that keeps a view fully opaque during a delay, then fades its alpha to zero over
 * a duration using the interpolator. Any translation is applied to the matrix on every fading
 * frame and in the final state. advance returns -1 while running and the leftover milliseconds
 * once it has finished.
 */
package com.lanverix.pintasking.animation;

import android.graphics.Point;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.TransformStep;

public final class FadeOutAnimation extends TransformStep {

    private long startTime = -1;

    private Interpolator interpolator = null;
    private long duration = 0L;
    private long delay = 0L;
    private Point translation = null;

    public AnimationListener listener;

    @Override
    public final int advance(long offsetTime, long animeTime, Transformation t) {
        // The first call sets the start time, so the delay counts from the first frame this step
        // sees.
        if (startTime == -1) {
            startTime = animeTime;
        }

        // still within the delay: stay fully visible
        if (animeTime - startTime < delay) {
            t.setAlpha(1f);
            return -1;
        } else if (duration == 0) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return 0;
        }

        // otherwise, we set up the fade and translation, and interpolate
        float fraction = (float) (animeTime - delay - startTime) / duration;

        // With delay 100, duration 200 and a start at 1000, time 1350 gives fraction
        // (1350-100-1000)/200 = 1.25. That ends the step and returns 50 ms of overrun.
        if (fraction <= 1f) {
            t.setAlpha(1f - interpolator.getInterpolation(fraction));
            if (translation != null) {
                t.getMatrix().setTranslate(translation.x, translation.y);
            }
            return -1;
        } else {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return (int) (animeTime - startTime - delay - duration);
        }
    }

    @Override
    public final void applyFinal(Transformation t) {
        t.setAlpha(0);
        if (translation != null) {
            t.getMatrix().setTranslate(translation.x, translation.y);
        }
    }
}
