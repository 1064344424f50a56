package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.PinnedTaskInfo;

/**
 * Immutable pairing of an active flag with a pinned task info.
 */
public final class PinTaskEvent
{
	public final boolean active;
	public final PinnedTaskInfo mode;

	public PinTaskEvent( final boolean active, final PinnedTaskInfo mode )
	{
		this.active = active;
		this.mode = mode;
	}
}
