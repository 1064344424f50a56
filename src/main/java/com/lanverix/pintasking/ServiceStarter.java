/*
 * Broadcast receiver that starts MainService when swipe-pad autostart is on and the intro has been
 * shown. Otherwise it sets its own component state to enabled, with DONT_KILL_APP so the app
 * process is not killed.
 */
package com.lanverix.pintasking;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ServiceStarter extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppSettings.isSwipePadAutostart() && AppSettings.isIntroduced()) {
			context.startService(new Intent(context, MainService.class));
		} else {
			ComponentName receiver = new ComponentName(context, ServiceStarter.class);
			PackageManager pm = context.getPackageManager();

			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}
	}
}
