/*
 * Delayed self-stop: the constructor records itself on MainService and schedules run after 2000
 * ms, which ForegroundListener.onStart can cancel.
 */
package com.lanverix.pintasking;

class StopServiceTask implements Runnable {
	StopServiceTask(MainService pService){
		service=pService;
		service.stopServiceTask=this;
		service.handler.postDelayed(this,2000);
	}
 
	public void run() {
		// Cleared first so that a later onStart sees no pending stop and restarts the foreground.
		service.stopServiceTask=null;
		MainService.markStoppedBySelf(service);
		service.stopForeground(true);
		service.stopSelf();
	}

	final MainService service;
}
