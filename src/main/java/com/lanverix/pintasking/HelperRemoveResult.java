package com.lanverix.pintasking;

/**
 * Immutable wrapper for one boolean that is fixed at construction.
 */
public final class HelperRemoveResult
{
	public final boolean success;

	public HelperRemoveResult( final boolean success )
	{
		this.success = success;
	}
}
