package com.lanverix.pintasking;

public final class MainServiceHolder {
	
	public MainServiceHolder(MainService pService) {
		service = pService;
	}
	
	final MainService service;

}
