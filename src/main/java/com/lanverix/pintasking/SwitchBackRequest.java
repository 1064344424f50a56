package com.lanverix.pintasking;

import java.util.List;

/**
 * Asks the helper service to switch back to an earlier task in recents, passing over the
 * given pins, and to show the switch hint if set.
 */
public final class SwitchBackRequest
{
	public final int count;
	public final List pins;
	public final boolean showHint;

	public SwitchBackRequest( final int count, final List pins, final boolean showHint )
	{
		this.count = count;
		this.pins = pins;
		this.showHint = showHint;
	}
}
