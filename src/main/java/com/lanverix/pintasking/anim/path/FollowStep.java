/*
 * A step that moves the view to the anchor's position plus the owner's offset on every frame. It
 * keeps going until duration is set to a non-negative value.
 */
package com.lanverix.pintasking.anim.path;

import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.TransformStep;
import com.lanverix.pintasking.pin.Positioned;

/**
 * Animation step which follows the anchor's position until duration is set.
 */
public class FollowStep extends TransformStep
{
	private static final String TAG = FollowStep.class.getSimpleName();

	private long startTime = -1L;
	public long duration = -1L;
	private Positioned anchor;

	public FollowStep( final Positioned anchor )
	{
		this.anchor = anchor;
	}


	@Override
	public final int advance( long startTimeMs, final long currentTimeMs,
		final Transformation transform )
	{
		// Only the sign of duration is read. The leftover it returns is the time since the last
		// frame that tracked the anchor.
		if ( duration >= 0L )
		{
			return (int) (currentTimeMs - startTime);
		}

		// Records this frame's time so the leftover counts from here once the step is stopped.
		startTime = currentTimeMs;
		// The anchor's position, plus the owner's offset.
		transform.getMatrix().setTranslate( anchor.getX() + getX(), anchor.getY() +
			getY() );
		return -1;
	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
		transform.getMatrix().setTranslate( anchor.getX() + getX(),
			anchor.getY() + getY() );
	}

}
