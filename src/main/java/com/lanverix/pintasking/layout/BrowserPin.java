/*
 * A Pin that can also report whether it is open.
 */
package com.lanverix.pintasking.layout;

public interface BrowserPin extends Pin {
	boolean isOpen();
}
