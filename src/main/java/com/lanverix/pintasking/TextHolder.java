package com.lanverix.pintasking;

/**
 * Immutable wrapper for a single string that is fixed at construction.
 */
public final class TextHolder
{
	public final String text;

	public TextHolder( final String text )
	{
		this.text = text;
	}
}
