/*
 * Keeps MainService in the foreground while anything is registered: onStart cancels a pending
 * delayed stop or else starts the foreground with notification id 1, and onStop schedules a
 * delayed stop.
 */
package com.lanverix.pintasking;

final class ForegroundListener implements ForegroundCallback {

	ForegroundListener(MainService pService){
		service = pService;
	}
	
	@Override
	public final void onStart() {
		// A pending stop means the service is still in the foreground, so cancelling the stop is
		// enough.
		if (service.stopServiceTask != null) {
			StopServiceTask task = service.stopServiceTask;
			task.service.handler.removeCallbacks(task);
			task.service.stopServiceTask = null;
		} else {
			service.startForeground(1, service.buildNotification());	
		}
	}

	@Override
	public final void onStop() {
		new StopServiceTask(service);
	}
	
	final MainService service;

}
