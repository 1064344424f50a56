/*
 * A step that pins the view to its child's end pose through two timed phases. It notifies a
 * listener once, between the phases. child must be set before the first advance.
 */
package com.lanverix.pintasking.anim.path;

import android.view.animation.Transformation;

import com.lanverix.pintasking.anim.TransformStep;

/**
 *  Animation step which keeps applying the child's final transformation until 50 ms after
 *  startTime, then notifies the listener and finishes 60 ms later.
 */
public class DelayedSequence extends TransformStep
{
	private static final String TAG = DelayedSequence.class.toString();

	public TransformStep child;
	public long startTime;
	public long delayStart = -1L;
	public DelayListener listener;


	private void applyChild( final Transformation transform )
	{
		// Builds the child's end pose in a fresh Transformation and composes it onto the frame's
		// transformation. Alpha is then forced back to fully opaque.
		Transformation innerTransform = new Transformation();
		child.applyFinal( innerTransform );
		transform.compose( innerTransform );
		transform.setAlpha( 1.0F );
	}

	@Override
	public final int advance( long startTimeMs, final long currentTimeMs,
		final Transformation transform )
	{
		if ( startTime + 50 > currentTimeMs )
		{
			applyChild( transform );
			return -1;
		}


		// delayStart is -1 until the first frame past startTime + 50. That frame records it and
		// notifies the listener, so the listener runs only once.
		if ( delayStart == -1L )
		{
			delayStart = currentTimeMs;
			if ( listener != null )
			{
				listener.onDelayStart();
			}
		}

		// For example, with startTime 1000, frames before 1050 hold the pose. A first later frame
		// at 1060 starts the delay, and the step ends on the first frame at or after 1120 with 0
		// leftover.
		if ( currentTimeMs - delayStart >= 60L )
		{
			return 0;
		}

		applyChild( transform );
		return -1;
	}

	@Override
	public final void applyFinal( final Transformation transform )
	{
		applyChild( transform );
	}
}
