package com.lanverix.pintasking.pin;

/**
 * Requests parked in AbstractPin.pendingAction. Declaration order fixes each value's ordinal().
 */
enum PendingAction {
    HIDE,
    SHOW,
    INIT,
    FULL_INIT,
    CLOSE
}
