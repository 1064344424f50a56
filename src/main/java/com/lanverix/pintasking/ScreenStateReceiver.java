/*
 * Reacts to screen and user-switch broadcasts: screen on and user present start the helper monitor
 * and resume the swipe pad, while screen off and user background stop both. Screen off can also
 * hide pins. keepAlive, set by the user foreground and background events, gates the screen on and
 * screen off cases.
 */
package com.lanverix.pintasking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanverix.pintasking.pin.PinnedTaskController;

final class ScreenStateReceiver extends BroadcastReceiver {

	ScreenStateReceiver(MainService pService) {
		service = pService;
	}

	public final void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
		case Intent.ACTION_SCREEN_ON:
			// Screen on while still locked waits for USER_PRESENT, which resumes whatever the
			// keyguard state.
			if (service.keepAlive && !service.isKeyguardLocked2()) {
				service.ensureHelperMonitor();
				MainService.resumeSwipePad(service);
			}
			break;
		case Intent.ACTION_SCREEN_OFF:
			if (service.keepAlive){
			service.stopHelperMonitor();
			MainService.pauseSwipePad(service);
			if ((service.pinManager != null)
					&& AppSettings.isPinCloseOnDisplayOff()) {
				// When a browser pin exists and the URI collector is inactive, that pin stays
				// visible while the others are hidden; otherwise all pins are hidden.
				PinnedTaskController ptc = service.pinManager.browserPin;
				if ((ptc != null) && !service.getUriCollector().isActive())
					service.pinManager.hidePinsExcept(ptc);
				else
					service.pinManager.hidePinsExcept();
			}
						}
			break;
		case Intent.ACTION_USER_PRESENT:
			service.ensureHelperMonitor();
			MainService.resumeSwipePad(service);
			break;
		case Intent.ACTION_USER_BACKGROUND:
			// Cleared first so that later screen events do nothing until this user returns to the
			// foreground.
			service.keepAlive = false;
			service.stopHelperMonitor();
			MainService.pauseSwipePad(service);
			break;
		case Intent.ACTION_USER_FOREGROUND:
			service.keepAlive = true;
			break;
		default:
			break;
		}
	}

	final MainService service;

}
