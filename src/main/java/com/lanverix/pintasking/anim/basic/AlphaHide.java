/*
 * A step that sets alpha to 0 on its first frame and ends on the next call with no leftover time.
 */
package com.lanverix.pintasking.anim.basic;

import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.TransformStep;

/**
 * Animation step which applies the transformation instantly
 * to set a transparent alpha.
 */
public final class AlphaHide extends TransformStep
{
	private boolean hidden = false;

	@Override
	public final int advance( final long startTimeMs, final long currentTimeMs,
		final Transformation transform )
	{

		if ( !hidden )
		{
			transform.setAlpha( 0 );
			hidden = true;
			return -1;
		}

		// With 0 leftover, the following step starts in that same frame.
		return 0;

	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
		transform.setAlpha( 0 );
	}

}
