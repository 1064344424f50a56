package com.lanverix.pintasking;

/**
 * Immutable wrapper for one boolean that is fixed at construction.
 */
public final class HelperInstallResult
{
	public final boolean enabled;

	public HelperInstallResult( final boolean enabled )
	{
		this.enabled = enabled;
	}
}
