package com.lanverix.pintasking;

import android.app.PendingIntent;

/**
 * Immutable pairing of a request code with its pending intent.
 */
public final class PendingIntentEntry
{
	public final int requestCode;
	public final PendingIntent pendingIntent;

	public PendingIntentEntry( int requestCode, final PendingIntent pendingIntent )
	{
		this.requestCode = requestCode;
		this.pendingIntent = pendingIntent;
	}
}
