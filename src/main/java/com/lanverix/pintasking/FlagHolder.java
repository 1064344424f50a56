package com.lanverix.pintasking;

/**
 * Boolean holder that is fixed at construction and, unlike the others, not final.
 */
public class FlagHolder
{
	public final boolean enabled;

	public FlagHolder( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
