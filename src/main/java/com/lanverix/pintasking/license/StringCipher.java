package com.lanverix.pintasking.license;

/**
 * Reads the strings the app keeps hidden. This build holds no key for them, so no text is ever
 * decoded: every call ends in a LicenseException, and App.decrypt answers null.
 */
public final class StringCipher {
	private StringCipher() {
	}

	public static byte[] decryptBytes(String b64EncryptedText) throws LicenseException {
		throw new LicenseException("no key to read hidden strings");
	}
}
