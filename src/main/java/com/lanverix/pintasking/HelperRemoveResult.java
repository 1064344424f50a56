package com.lanverix.pintasking;

/**
 * Posted when a removal of the root helper ends.
 */
public final class HelperRemoveResult
{
	public final boolean success;

	public HelperRemoveResult( final boolean success )
	{
		this.success = success;
	}
}
