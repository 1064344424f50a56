package com.lanverix.pintasking;

/**
 * Immutable wrapper for one boolean that is fixed at construction.
 */
public final class EnabledFlag
{
	public final boolean enabled;

	public EnabledFlag( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
