/*
 * Holds the MainService it was built with and does nothing else.
 */
package com.lanverix.pintasking;

public final class NotificationSubscriber {
	
	public NotificationSubscriber(MainService pService) {
		service = pService;
	}
	
	final MainService service;

}
