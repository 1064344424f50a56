package com.lanverix.pintasking;

/**
 * A top-level application window came to the front, as the helper service saw it.
 */
public final class WindowChangedEvent
{
	public final String pkgName;
	public final String activityClass;
	public final String windowName;

	public WindowChangedEvent( final String pkgName, final String activityClass, final String windowName )
	{
		this.pkgName = pkgName;
		this.activityClass = activityClass;
		this.windowName = windowName;
	}
}
