/*
 * Declares one callback, onFailure, taking no arguments and returning nothing.
 */
package com.lanverix.pintasking.layout;

public interface FailureListener {
    void onFailure();
}
