/*
 * Keeps registered objects in a set and reports the changes between empty and non-empty to a
 * ForegroundCallback: the first add fires onStart, and removing the last object fires onStop.
 * Because lenient is always false, registering a duplicate or unregistering an unknown object
 * throws.
 */
package com.lanverix.pintasking;

import java.util.HashSet;

public final class ObjectRegistry {
	public ObjectRegistry(ForegroundCallback pCallback) {
		callback = pCallback;
		lenient = false;
	}

	public final boolean isRegistered(Object object) {
		return listeners.contains(object);
	}

	public final boolean register(Object object) {
		boolean success = false;
		if (listeners.add(object)) {
			success = true;
			// Example: registering A and then B fires onStart once, on A; unregistering B and then
			// A fires onStop once, on A.
			if (listeners.size() == 1)
				callback.onStart();
		} else if (lenient) {
			success = false;
		} else {
			throw new IllegalStateException(
					"Object is already registered! registered class: "
							+ object.getClass().getName());
		}
		return success;
	}

	public final boolean unregister(Object object) {
		boolean success = false;
		if (listeners.remove(object)) {
			success = true;
			// A failed remove never reaches this check, so onStop cannot fire twice for one empty
			// state.
			if (listeners.size() == 0)
				callback.onStop();
		} else if (lenient) {
			success = false;
		} else {

			throw new IllegalStateException(
					"Object isn't registered! registered class= "
							+ object.getClass().getName());
		}
		return success;
	}

	final ForegroundCallback callback;
	final boolean lenient;
	public final HashSet listeners = new HashSet();
}
