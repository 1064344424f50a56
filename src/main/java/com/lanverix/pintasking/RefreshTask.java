package com.lanverix.pintasking;

final class RefreshTask implements Runnable {

	RefreshTask(MainService pService) {
		service = pService;
	}

	public final void run() {
		// as on screen off: a running monitor would bring the pad back over the lock screen
		service.stopHelperMonitor();
		MainService.pauseSwipePad(service);
	}

	final MainService service;
}
