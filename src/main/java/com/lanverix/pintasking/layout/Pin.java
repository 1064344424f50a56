/*
 * Something shown that reports isShowing and can be closed after a delay given in milliseconds.
 */
package com.lanverix.pintasking.layout;

public interface Pin {
	boolean isShowing();

	void close(long delayMs);
}
