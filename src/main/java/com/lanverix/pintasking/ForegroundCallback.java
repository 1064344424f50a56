/*
 * Callback pair that ObjectRegistry invokes when it gains its first object and when it loses its
 * last.
 */
package com.lanverix.pintasking;

public interface ForegroundCallback {
	void onStart();
	void onStop();
}
