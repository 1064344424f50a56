package com.lanverix.pintasking.license;

/**
 * Thrown when licence data, such as a hidden string, can't be read.
 */
public class LicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
