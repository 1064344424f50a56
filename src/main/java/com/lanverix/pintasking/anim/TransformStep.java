package com.lanverix.pintasking.anim;

import android.view.animation.Transformation;

public abstract class TransformStep
{
	/**
	 * Set by ChainedAnimation.addStep. getX and getY dereference it, so a step must be added
	 * before it calls them.
	 */
	public ChainedAnimation owner;

	/**
	 * Advance the animation.
	 * @param startTimeMs - time carried over from the previous step, or -1
	 * @param currentTimeMs - the current timestamp
	 * @param transformation - updates the arg with the current step's contribution
	 * @return the time left over if we are finished, otherwise -1
	 */
	public abstract int advance( final long startTimeMs, final long currentTimeMs,
		final Transformation transformation );

	/**
	 * Apply the transformation as if complete for this step.
	 * @param transformation - updates the arg with the current step's contribution
	 */
	public abstract void applyFinal( final Transformation transformation );

	public final float getX()
	{
		return owner.offset.x;
	}

	public final float getY()
	{
		return owner.offset.y;
	}
}
