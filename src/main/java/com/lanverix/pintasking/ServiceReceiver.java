package com.lanverix.pintasking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every received broadcast to {@link HelperService}.
 */
final class ServiceReceiver extends BroadcastReceiver
{
	final HelperService service;

	ServiceReceiver( final HelperService service )
	{
		this.service = service;
	}

	@Override
	public final void onReceive( final Context context, final Intent intent )
	{
		// Context and intent are ignored, so every broadcast triggers the same static handler.
		HelperService.handleBroadcast();
	}
}
