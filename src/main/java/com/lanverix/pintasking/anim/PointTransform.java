package com.lanverix.pintasking.anim;

import android.graphics.Point;

/**
 * Implementations fill the caller's point and return it, so one point can be reused across calls.
 */
public interface PointTransform
{
	/**
	 * Writes the current x/y offset into result.
	 * @param result - the point to hold the result of the transformation
	 * @return result
	 */
	Point transform( final Point result );
}
