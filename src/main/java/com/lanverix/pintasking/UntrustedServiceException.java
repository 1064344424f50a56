/*
 * Thrown, or logged, when a resolved service comes from a package other than the expected one.
 */
package com.lanverix.pintasking;

import android.util.AndroidException;

public final class UntrustedServiceException extends AndroidException {

	public UntrustedServiceException() {
	}

	public UntrustedServiceException(String pMessage) {
		super(pMessage);
	}

}
