package com.lanverix.pintasking;

/**
 * Posted sticky by the swipe pad settings to turn the pad's demo on or off.
 */
public class SwipePadDemoEvent
{
	public final boolean enabled;

	public SwipePadDemoEvent( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
