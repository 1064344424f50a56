/*
 * A step that moves the view along a measured path with uniform deceleration. It starts at the
 * given speed and reaches zero speed exactly at the path's end. The position is offset by the
 * owner's offset, and time past the end goes to the next step.
 */
package com.lanverix.pintasking.anim.path;

import android.graphics.PathMeasure;
import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.TransformStep;

/**
 * Animation step which moves along a path, slowing down from the given speed
 * so that it stops at the end of the path.
 */
public class PathTraversal extends TransformStep
{
	private static final String TAG = PathTraversal.class.getSimpleName();

	private final PathMeasure measure;
	private final float speed;
	private final float length;
	private final float acceleration;
	public final float duration;
	private long startTime = -1L;


	public PathTraversal( final PathMeasure measure, final float speed )
	{
		this.speed = speed;
		this.measure = measure;
		length = measure.getLength();
		// Slowing evenly from speed v to 0 covers length L in 2L / v. For example, length 300 at
		// speed 1 takes 600 ms.
		duration = 2.0F * (length / speed);
		// Chosen so that the speed falls to 0 exactly at duration; with the example above, this is
		// 1/600 per ms.
		acceleration = speed / duration;
	}


	@Override
	public final int advance( long startTimeMs, long currentTimeMs,
		final Transformation transform )
	{
		if ( startTime < 0L )
		{
			// The clock starts at the first advance; carried-over time from the previous step is
			// not used.
			startTime = currentTimeMs;
		}

		currentTimeMs -= startTime;

		if ( currentTimeMs <= duration )
		{
			// Distance is v·t − ½·a·t². With the example, t = 300 gives 300 − 75 = 225, three
			// quarters of the path at half the time.
			final float dist = (speed * currentTimeMs) - (currentTimeMs * (0.5F * acceleration *
				currentTimeMs));
			final float[] position = {0, 0};

			if ( !measure.getPosTan( dist, position, null ) )
			{
				throw new IllegalStateException( "Couldn't pathMeasure.getPosTan(...)" );
			}

			transform.getMatrix().setTranslate( position[0] + getX(), position[1] + getY() );
			return -1;
		}

		// Leftover milliseconds past duration, truncated to int.
		return (int) (currentTimeMs - duration);
	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
		final float[] position = {0, 0};
		// Unlike advance, this does not check the result of getPosTan.
		measure.getPosTan( length, position, null );
		transform.getMatrix().setTranslate( position[0] + getX(), position[1] + getY() );
	}
}
