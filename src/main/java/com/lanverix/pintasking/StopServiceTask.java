package com.lanverix.pintasking;

class StopServiceTask implements Runnable {
	StopServiceTask(MainService pService){
		service=pService;
		service.asHelper=this;
		service.handler.postDelayed(this,2000);
	}
 
	public void run() {
		service.asHelper=null;
		service.removeStaticActions();
		service.stopForeground(true);
		service.stopSelf();
	}

	final MainService service;
}
