package com.lanverix.pintasking.license;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the store's signature on purchase data with the app's RSA public key.
 */
public final class SignatureVerifier {
	private SignatureVerifier() {
	}

	/**
	 * The key from its base64 X.509 form, or null when it can't be read.
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey) {
		try {
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True only when the base64 signature is a valid SHA1withRSA signature of the data.
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature) {
		if (publicKey == null || signedData == null || signature == null) {
			return false;
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
