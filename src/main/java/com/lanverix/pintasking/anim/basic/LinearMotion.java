/*
 * A step that slides the view along x from start to end over durationMs, shaped by the
 * interpolator. It hands any time past the end to the next step. y stays 0 because the constructor
 * sets every y to 0.
 */
package com.lanverix.pintasking.anim.basic;

import android.graphics.Point;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.PointTransform;
import com.lanverix.pintasking.anim.TransformStep;

/**
 * Animation step that moves horizontally from a start offset to an end offset
 * over a fixed duration.
 */
public class LinearMotion extends TransformStep implements PointTransform
{
	private static final String TAG = LinearMotion.class.toString();

	public long durationMs;
	private long startedAt;
	private final Point currentOffset;
	private final Point startOffset;
	private final Point delta;
	private final Point endOffset;
	public boolean finished;
	public Interpolator interpolator;
	private final float startAlpha;
	private final float alphaDelta;

	public LinearMotion( int start , int end)
	{
		this.finished = false;
		this.durationMs = 300;
		this.currentOffset = new Point();
		this.startOffset = new Point();
		this.endOffset = new Point();
		this.delta = new Point();
		this.interpolator = new LinearInterpolator();
		startAlpha = 1;
		alphaDelta = 0;
		startedAt = -1;
		currentOffset.set( start, 0 );
		startOffset.set( start, 0 );
		endOffset.set( end, 0 );
		// delta holds end minus start; for example, 100 and 300 give 200.
		delta.set( end - start, 0 );
	}


	@Override
	public final int advance( final long startTimeMs, final long currentTimeMs,
		final Transformation transform )
	{
		// finished is public, so setting it from outside ends the step with 0 leftover.
		if ( finished )
		{
			return 0;
		}

		if ( startedAt == -1 )
		{
			// Backdates the start by the carried-over time. A carry of 50 at 1350 gives startedAt
			// 1300, so the motion acts as if it had begun 50 ms earlier.
			startedAt = currentTimeMs - (startTimeMs < 0 ? 0 : startTimeMs);
		}

		// Progress from 0 to 1; change durationMs before the first advance, or the progress jumps.
		final float subProgress = ((float) (currentTimeMs - startedAt)) / durationMs;
		if ( subProgress > 1 )
		{
			// Leftover time past the end. startedAt 1000, duration 300 and now 1350 give 50. At
			// exactly 1 the step draws once more and keeps running.
			return (int) ((currentTimeMs - durationMs) - startedAt);
		}
		// With the default LinearInterpolator, start 0, end 200 and progress 0.25 give x = 50,
		// truncated to int.
		currentOffset.x = (int) (startOffset.x + delta.x * interpolator.getInterpolation(
			subProgress ));
		currentOffset.y = (int) (startOffset.y + delta.y * interpolator.getInterpolation(
			subProgress ));
		transform.getMatrix().setTranslate( currentOffset.x, currentOffset.y );
		if ( alphaDelta != 0 )
		{
			transform.setAlpha( startAlpha + subProgress * alphaDelta );
		}
		return -1;
	}

	@Override
	public final Point transform( final Point result )
	{
		// Gives the offset from the latest advance, or the start offset before the first frame.
		result.set( currentOffset.x, currentOffset.y );
		return result;
	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
		// Jumps to endOffset whatever the interpolator or elapsed time.
		transform.getMatrix().setTranslate( endOffset.x, endOffset.y );
	}
}
