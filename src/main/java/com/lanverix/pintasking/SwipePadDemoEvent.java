package com.lanverix.pintasking;

/**
 * Boolean holder that is fixed at construction and, unlike the others, not final.
 */
public class SwipePadDemoEvent
{
	public final boolean enabled;

	public SwipePadDemoEvent( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
