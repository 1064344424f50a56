package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.PinnedTaskInfo;

/**
 * Immutable pairing of a sticky flag with the pinned task info to pin.
 */
public final class PinTaskEvent
{
	public final boolean sticky;
	public final PinnedTaskInfo task;

	public PinTaskEvent( final boolean sticky, final PinnedTaskInfo task )
	{
		this.sticky = sticky;
		this.task = task;
	}
}
