package com.lanverix.pintasking;

/**
 * Immutable wrapper for one boolean that is fixed at construction.
 */
public final class HelperRemoveResult
{
	public final boolean enabled;

	public HelperRemoveResult( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
