package com.lanverix.pintasking;

import java.util.List;

/**
 * The browsers the link bar can open a link in, and the user's favourites among them.
 */
public class BrowserTargets
{
	public final List targets;
	public final List favorites;

	public BrowserTargets( final List targets, final List favorites )
	{
		this.targets = targets;
		this.favorites = favorites;
	}
}
