package com.lanverix.pintasking;

import android.content.Context;

/**
 * Asks the helper service to pin the task in front, then switch to the last task if set.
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
