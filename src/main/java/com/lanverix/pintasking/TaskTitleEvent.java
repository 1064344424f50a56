package com.lanverix.pintasking;

/**
 * Immutable wrapper for a single string that is fixed at construction.
 */
public final class TaskTitleEvent
{
	public final String text;

	public TaskTitleEvent( final String text )
	{
		this.text = text;
	}
}
