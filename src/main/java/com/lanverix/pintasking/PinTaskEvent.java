package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.PinnedTaskInfo;

/**
 * The helper service found the task to pin; MainService pins it, with the sticky flag for the
 * browser pin.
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
