/*
 * Checked Android exception raised when a pin can't be built, carrying that pin together with
 * either a message or the underlying cause.
 */
package com.lanverix.pintasking.layout;

import android.util.AndroidException;

public final class PinException extends AndroidException {

	final PinnedTaskInfo pin;

	public PinException(final PinnedTaskInfo pin, final Exception cause) {
		super(cause);
		this.pin = pin;
	}

	public PinException(final PinnedTaskInfo pin, final String message) {
		super(message);
		this.pin = pin;
	}
}
