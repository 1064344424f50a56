package com.lanverix.pintasking;

import java.util.List;

/**
 * Immutable bundle of a count, a raw item list and a flag. The list is stored without copying.
 */
public final class SwitchBackRequest
{
	public final int count;
	public final List items;
	public final boolean enabled;

	public SwitchBackRequest( final int count, final List items, final boolean enabled )
	{
		this.count = count;
		this.items = items;
		this.enabled = enabled;
	}
}
