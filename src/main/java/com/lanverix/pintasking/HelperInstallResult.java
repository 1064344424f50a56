package com.lanverix.pintasking;

/**
 * Immutable wrapper for one boolean that is fixed at construction.
 */
public final class HelperInstallResult
{
	public final boolean success;

	public HelperInstallResult( final boolean success )
	{
		this.success = success;
	}
}
