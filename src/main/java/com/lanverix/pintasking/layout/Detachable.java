/*
 * Declares one callback, onDetached, with no arguments or result.
 */
package com.lanverix.pintasking.layout;

public interface Detachable {
    void onDetached();
}
