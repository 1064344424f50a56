package com.lanverix.pintasking;

import android.content.Context;

/**
 * Bundles a context with switch-to-last and sticky flags, all fixed at construction.
 */
public final class PinRequest
{
	public final Context context;
	public final boolean switchToLast;
	public final boolean sticky;

	public PinRequest( final Context context, final boolean switchToLast, final boolean sticky )
	{
		this.context = context;
		this.switchToLast = switchToLast;
		this.sticky = sticky;
	}
}
