/*
 * Binder that gives local clients a direct reference to the running MainService.
 */
package com.lanverix.pintasking;

import android.os.Binder;

public final class LocalBinder extends Binder {

	public LocalBinder(MainService pService) {
		mainService = pService;
	}

	public final MainService mainService;
}
