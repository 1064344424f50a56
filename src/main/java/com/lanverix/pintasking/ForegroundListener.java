package com.lanverix.pintasking;

final class ForegroundListener implements ForegroundCallback {

	ForegroundListener(MainService pService){
		service = pService;
	}
	
	@Override
	public final void onStart() {
		if (service.asHelper != null) {
			StopServiceTask task = service.asHelper;
			task.service.handler.removeCallbacks(task);
			task.service.asHelper = null;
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
