/*
 * Once bound, queries the remote service for a bundle of owned items, checks each purchase
 * signature against the app's public key, and posts a CountHolder on the event bus: 1 if the
 * wanted item is owned, 0 if not, and 2 or 3 on error. The static connected flag rejects a second
 * instance until the first one disconnects.
 */
package com.lanverix.pintasking;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanverix.pintasking.license.SignatureVerifier;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PurchaseQueryHelper extends RemoteServiceHelper {

	public PurchaseQueryHelper(MainService pService)
			throws ServiceNotFoundException, UntrustedServiceException {
		super(pService);
		if (connected)
			throw new IllegalStateException();
		connected = true;
	}

	@Override
	final void onConnected() {
		Bundle ownedItems = queryBundle();
		if (ownedItems != null) {
			Object response = ownedItems.get(App.decrypt(""));
			// A missing response code is treated like 0, so parsing goes on.
			if (response == null)
				response = 0;
			// 9 remains only when the value is neither an Integer nor a Long. For example, a
			// String value is logged and leads to onError(9), which posts CountHolder(3).
			int responseCode = 9;
			if (response instanceof Integer) {
				responseCode = ((Integer) response).intValue();
			} else if (response instanceof Long) {
				responseCode = (int) ((Long) response).longValue();
			} else {
				App.logException(new IllegalStateException(
						"Unexpected type: " + response.getClass().getName()));
			}
			if (responseCode != 0) {
				onError(responseCode);
				return;
			}
			// The three lists are indexed together, so entry i of each one is read as a single
			// purchase.
			ArrayList<String> ownedSkus = ownedItems
					.getStringArrayList(App.decrypt(""));
			ArrayList<String> purchaseDataList = ownedItems
					.getStringArrayList(App.decrypt(""));
			ArrayList<String> signatureList = ownedItems
					.getStringArrayList(App.decrypt(""));
			String publicKey = AppSettings.buildKeyString();
			boolean found = false;
			String ownedSku = App.decrypt("");
			if (ownedSku == null)
				onError(9);
			// The loop is bounded by the size of the purchase data list, so the sku and signature
			// lists must be at least that long.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String sku = ownedSkus.get(i);
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				boolean isValidSignature;
				if (!TextUtils.isEmpty(purchaseData)
						&& !TextUtils.isEmpty(publicKey)
						&& !TextUtils.isEmpty(signature)) {
					isValidSignature = SignatureVerifier.verify(
							SignatureVerifier.generatePublicKey(publicKey), purchaseData, signature);
				} else {
					Log.e("IABUtil/Security","Purchase verification failed: missing data.");
					isValidSignature = false;
				}
				// Found is overwritten on each valid entry, so only a matching sku stops the loop
				// with true.
				if (isValidSignature) {
					found = sku.equals(ownedSku);
					if (found)
						break;
				} else {
					App.logException(new IllegalStateException(
							"Purchase signature verification FAILED.\n   Purchase data: "
									+ purchaseData
									+ "\n   Signature: "
									+ signature));
					// One bad signature aborts the whole check with code 10, even if a later entry
					// would have matched.
					onError(10);
					return;
				}
			}
			if (found)
				EventBus.getDefault().post(new CountHolder(1));
			else
				EventBus.getDefault().post(new CountHolder(0));
			return;
		} else {
			onError(9);
		}
	}

	@Override
	final void onError(int pResponseCode) {
		// Example: code 3 posts CountHolder(2); codes 9 and 10 from onConnected post
		// CountHolder(3).
		CountHolder update = null;
		switch (pResponseCode) {
		case 3:
			update = new CountHolder(2);
			break;
		default:
			update = new CountHolder(3);
			break;
		}
		EventBus.getDefault().post(update);
	}

	@Override
	protected final void onDisconnected() {
		super.onDisconnected();
		connected = false;
	}

	public static volatile boolean connected = false;
}
