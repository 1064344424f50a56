package com.lanverix.pintasking;

/**
 * Posted when an install of the root helper ends.
 */
public final class HelperInstallResult
{
	public final boolean success;

	public HelperInstallResult( final boolean success )
	{
		this.success = success;
	}
}
