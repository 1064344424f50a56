package com.lanverix.pintasking;

final class RefreshTask implements Runnable {

	RefreshTask(MainService pService) {
		service = pService;
	}

	public final void run() {
		MainService.pauseSwipePad(service);
	}

	final MainService service;
}
