package com.lanverix.pintasking;

final class RefreshTask implements Runnable {

	RefreshTask(MainService pService) {
		service = pService;
	}

	public final void run() {
		service.startOverlay();
	}

	final MainService service;
}
