package com.lanverix.pintasking;

/**
 * Immutable wrapper for one boolean that is fixed at construction.
 */
public final class ToggleFlag
{
	public final boolean enabled;

	public ToggleFlag( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
