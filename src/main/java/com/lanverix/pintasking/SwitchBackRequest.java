package com.lanverix.pintasking;

import java.util.List;

/**
 * Immutable bundle of a count, a raw pin list and a show-hint flag. The list is stored without copying.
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
