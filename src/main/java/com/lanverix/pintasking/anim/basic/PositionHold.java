/*
 * A step that leaves the transformation untouched and keeps the animation running until holding is
 * cleared. Its next advance then ends with no leftover.
 */
package com.lanverix.pintasking.anim.basic;

import android.graphics.Point;
import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.PointTransform;
import com.lanverix.pintasking.anim.TransformStep;

/**
 * Animation step which keeps running until holding is cleared.
 */
public final class PositionHold extends TransformStep implements PointTransform
{
	/**
	 * Clear this from outside to let the chain move on; while it is true, the owner keeps asking
	 * for frames.
	 */
	public boolean holding = true;

	@Override
	public final int advance( final long startTimeMs, final long currentTimeMs,
		final Transformation transform )
	{
		return holding ? -1 : 0;
	}

	@Override
	public final Point transform( final Point result )
	{
		// As a point transform, it adds no offset.
		result.set( 0, 0 );
		return result;
	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
	}
}
