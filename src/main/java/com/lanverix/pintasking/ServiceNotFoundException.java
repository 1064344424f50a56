/*
 * Thrown when no installed service answers the helper's bind intent.
 */
package com.lanverix.pintasking;

import android.util.AndroidException;

public final class ServiceNotFoundException extends AndroidException {

}
