package com.lanverix.pintasking;

import java.util.List;

/**
 * Keeps the given list references as they are rather than copying them. Not final, so it can be
 * subclassed.
 */
public class ShareTargets
{
	public final List targets;
	public final List favorites;

	public ShareTargets( final List targets, final List favorites )
	{
		this.targets = targets;
		this.favorites = favorites;
	}
}
