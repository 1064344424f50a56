package com.lanverix.pintasking;

/**
 * Root helper state as RootActionsService found it: root granted, helper apk placed in the
 * system folder, helper package installed (active after a reboot).
 */
public final class HelperStatusEvent
{
	public final boolean rooted;
	public final boolean installed;
	public final boolean active;

	public HelperStatusEvent( final boolean rooted, final boolean installed, final boolean active )
	{
		this.rooted = rooted;
		this.installed = installed;
		this.active = active;
	}
}
