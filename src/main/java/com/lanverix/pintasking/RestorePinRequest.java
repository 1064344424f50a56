package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.PinnedTaskInfo;

/**
 * Immutable wrapper for one pinned task info reference.
 */
public final class RestorePinRequest
{
	public final PinnedTaskInfo pin;

	public RestorePinRequest( final PinnedTaskInfo pin )
	{

		this.pin = pin;
	}
}
