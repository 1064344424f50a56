/*
 * A step that moves the view along a measured path at a constant speed in path units per
 * millisecond, offset by the owner's offset. It hands the time past the path's end to the next
 * step.
 */
package com.lanverix.pintasking.anim.path;

import android.graphics.PathMeasure;
import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.TransformStep;

/**
 * Animation step which moves along a path at a constant speed.
 */
public final class PathSweep extends TransformStep
{
	private final float speed;
	private final float length;
	private final PathMeasure path;
	private long startTime = -1L;

	public PathSweep( final PathMeasure path, final float speed )
	{
		this.speed = speed;
		path.getLength();
		this.path = path;
		length = path.getLength();
	}

	@Override
	public final int advance( long startTimeMs, long currentTimeMs,
		final Transformation transform )
	{
		// The clock starts at the first advance; carried-over time from the previous step is not
		// used.
		if ( startTime < 0L )
		{
			startTime = currentTimeMs;
		}

		currentTimeMs -= startTime;

		// Distance grows linearly with elapsed time; for example, 200 ms at 0.5 covers 100 units.
		final float dist = currentTimeMs * speed;

		if ( dist > length )
		{
			// Converts the overshoot back to milliseconds. With length 300 and speed 0.5, 700 ms
			// gives dist 350 and a leftover of (350 - 300) / 0.5 = 100.
			return (int) ((dist - length) / speed);
		}

		final float[] position = {0, 0};

		// Throws when PathMeasure gives no position, as it does when there is no path.
		if ( !path.getPosTan( dist, position, null ) )
		{
			throw new IllegalStateException( "Couldn't pathMeasure.getPosTan(...) with pathLength= " + length );

		}

		transform.getMatrix().setTranslate( position[0] + getX(), position[1] + getY() );
		return -1;
	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
		// Places the view at the path's end point, plus the offset.
		final float[] position = {0, 0};
		if ( !path.getPosTan( length, position, null ) )
		{
			throw new IllegalStateException( "Couldn't pathMeasure.getPosTaN(...)" );
		}
		transform.getMatrix().setTranslate( position[0] + getX(), position[1] + getY() );
	}


}
