/*
 * Pairs a PinInfoCallback with a cancelled flag and holds no logic itself.
 */
package com.lanverix.pintasking.layout;

final class DeferredCallback {
	boolean cancelled;
	PinInfoCallback callback;
}
