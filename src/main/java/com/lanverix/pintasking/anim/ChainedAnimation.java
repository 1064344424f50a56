/*
 * Plays a queue of TransformSteps as one view animation and replaces the base Animation's timing
 * with its own. Each frame calls advanceSteps. The head step returns -1 while it is still running.
 * A non-negative return is leftover time, which the next step uses in the same frame. When the
 * last step ends, its end pose is applied, the queue is emptied and the end listener runs.
 */
package com.lanverix.pintasking.anim;

import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Animation that runs a queue of {@link TransformStep}s one after another.
 */
public class ChainedAnimation extends Animation
{
	private static final String TAG = ChainedAnimation.class.getSimpleName();

	protected final Point offset = new Point();
	/**
	 * Add steps through addStep, not through this deque, so each step's owner is set before its
	 * getX or getY reads offset.
	 */
	public final Deque<TransformStep> steps = new ArrayDeque<>();
	public FinishListener endListener;
	public StartListener startListener;
	private final Point origin = new Point( 0, 0 );
	private final Point extent = new Point( 0, 0 );

	private boolean debug = false;

	private boolean started = false;
	private long currentTime;

	private boolean advanceSteps( long realtime, long startTime, final Transformation transform )
	{
		// currentTime never moves backwards, and the recursive call passes the same time, so every
		// step in one frame sees one timestamp.
		if ( currentTime < realtime )
		{
			currentTime = realtime;
		}

		// An empty queue asks for no more frames and lets the start listener fire again on the
		// next run.
		if ( steps.isEmpty() )
		{
			started = false;
			return false;
		}

		if ( !started )
		{
			if ( startListener != null )
			{
				startListener.onStart();
			}

			started = true;

			if ( debug )
			{
				new StringBuilder( "starting @" ).append( currentTime ).append( " with " )
					.append( steps.getFirst().getClass().toString() );
			}
		}

		// startTime is -1 on a frame's first call, or the leftover from the step that just ended.
		// For example, a 300 ms LinearMotion started at 1000 and polled at 1350 hands on 50.
		startTime = steps.getFirst().advance( startTime, currentTime, transform );

		if ( startTime < 0 )
		{
			if ( debug )
			{
				new StringBuilder( "applying " ).append( transform );
			}

			return true;
		}

		if ( steps.size() > 1 )
		{
			realtime = currentTime;
			// Drops the finished step so the next one can use the leftover time in this same
			// frame.
			steps.removeFirst();

			if ( debug )
			{
				new StringBuilder( "jumping to the next transformation " )
					.append( steps.getFirst().getClass().toString() );
			}

			return advanceSteps( realtime, startTime, transform );
		}

		// Only the last step gets applyFinal, so the view ends exactly at its end pose, not at the
		// last partial frame.
		steps.getFirst().applyFinal( transform );
		steps.clear();

		if ( endListener != null )
		{
			endListener.onFinish();
		}

		if ( debug )
		{
			new StringBuilder( "applying last transformation and quitting " ).append( transform );
		}

		started = false;
		return false;
	}

	/**
	 * Copies the origin
	 *
	 * @param point - result
	 */
	public final Point copyOrigin( final Point point )
	{
		point.set( origin.x, origin.y );
		return point;
	}

	/**
	 * Copies the parent's size recorded by initialize
	 *
	 * @param point - result
	 */
	public final Point getDisplaySize( final Point point )
	{
		point.set( extent.x, extent.y );
		return point;
	}

	/**
	 * Unlike getFirstStep, this throws on an empty queue instead of returning null.
	 */
	public final TransformStep getLastStep()
	{
		return steps.getLast();
	}

	public final void setOffset( final int x, final int y )
	{
		offset.set( x, y );
	}

	public final void addStep( final TransformStep step )
	{
		steps.addLast( step );

		step.owner = this;

		if ( debug )
		{
			new StringBuilder( "adding " ).append( step.toString() );
		}
	}

	@Override
	protected void applyTransformation( float interpolatedTime, Transformation transformation )
	{
		// interpolatedTime is ignored; the steps work from the animation clock.
		advanceSteps( AnimationUtils.currentAnimationTimeMillis(), -1, transformation );
	}

	public final TransformStep getFirstStep()
	{
		return steps.isEmpty() ? null : steps.getFirst();
	}

	public final void clearSteps()
	{
		steps.clear();
	}

	@Override
	public boolean getTransformation( long currentTime, Transformation transformation )
	{
		return advanceSteps( currentTime, -1, transformation );
	}

	/**
	 * Records the sizes of the view and its parent.
	 * @param x - the width of the view
	 * @param y - the height of the view
	 * @param width - the width of the parent
	 * @param height - the height of the parent
	 */
	@Override
	public void initialize( int x, int y, int width, int height )
	{
		super.initialize( x, y, width, height );

		// Clearing started makes the next frame call the start listener again.
		started = false;
		origin.set( x, y );
		extent.set( width, height );
	}

	@Override
	public void reset()
	{
		super.reset();
	}
}
