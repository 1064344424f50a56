package com.lanverix.pintasking;

/**
 * A task title the helper service read in the recents screen.
 */
public final class TaskTitleEvent
{
	public final String text;

	public TaskTitleEvent( final String text )
	{
		this.text = text;
	}
}
