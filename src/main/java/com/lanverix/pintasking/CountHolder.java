package com.lanverix.pintasking;

/**
 * Immutable wrapper for a single count that is fixed at construction.
 */
public final class CountHolder
{
	public final int count;

	public CountHolder( final int count )
	{
		this.count = count;
	}
}
