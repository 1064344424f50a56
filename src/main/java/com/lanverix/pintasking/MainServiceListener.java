/*
 * Timed watcher, registered with the gesture controller, that pauses the swipe pad for blacklisted
 * keys and resumes it for all others. It records itself as the service's helper monitor until it
 * is cancelled.
 */
package com.lanverix.pintasking;

import com.lanverix.pintasking.layout.FailureListener;
import com.lanverix.pintasking.layout.TimedListener;

class MainServiceListener extends TimedListener implements FailureListener {
	public MainServiceListener(MainService pService) {
		this.service = pService;
		service.getGestureController().watchTask(this,0L);
		service.helperMonitor=this;

	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Clearing the reference lets the service tell that no monitor is running.
		service.helperMonitor=null;
	}
	
	@Override
	protected final void onMessage(String pKey)
	{
		if (MainService.isBlacklisted(service, pKey))
			MainService.pauseSwipePad(service);
		else
			MainService.resumeSwipePad(service);
	}
	
	@Override
	public final void onFailure()
	{
		// A failure is only logged; the pad state is left as it is.
		App.logException(new IllegalStateException(MainServiceListener.class.getSimpleName()));
	}

	
	final MainService service;
	
}
