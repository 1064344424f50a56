package com.lanverix.pintasking;

import java.util.List;

/**
 * Keeps the given list references as they are rather than copying them. Not final, so it can be
 * subclassed.
 */
public class BrowserTargets
{
	public final List primary;
	public final List secondary;

	public BrowserTargets( final List primary, final List secondary )
	{
		this.primary = primary;
		this.secondary = secondary;
	}
}
