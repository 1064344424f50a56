/*
 * Receives a pin's activation, deactivation, change and loss notifications.
 */
package com.lanverix.pintasking.layout;

public interface PinInfoCallback {

	void onPinActivated();

	void onPinDeactivated();

	void onPinChanged();

	void onPinLost();
}
