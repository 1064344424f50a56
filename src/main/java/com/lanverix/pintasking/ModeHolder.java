package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.PinnedTaskInfo;

/**
 * Immutable wrapper for one pinned task info reference.
 */
public final class ModeHolder
{
	public final PinnedTaskInfo mode;

	public ModeHolder( final PinnedTaskInfo mode )
	{

		this.mode = mode;
	}
}
