package com.lanverix.pintasking;

import java.util.List;

/**
 * The activities the link bar can share a link with, and the user's favourites among them.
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
