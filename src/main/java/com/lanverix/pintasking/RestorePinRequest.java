package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.PinnedTaskInfo;

/**
 * Asks the helper service to bring this pin's task back.
 */
public final class RestorePinRequest
{
	public final PinnedTaskInfo pin;

	public RestorePinRequest( final PinnedTaskInfo pin )
	{

		this.pin = pin;
	}
}
