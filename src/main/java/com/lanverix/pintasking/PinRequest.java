package com.lanverix.pintasking;

import android.content.Context;

/**
 * Bundles a context with visible and locked flags, all fixed at construction.
 */
public final class PinRequest
{
	public final Context context;
	public final boolean visible;
	public final boolean locked;

	public PinRequest( final Context context, final boolean visible, final boolean locked )
	{
		this.context = context;
		this.visible = visible;
		this.locked = locked;
	}
}
