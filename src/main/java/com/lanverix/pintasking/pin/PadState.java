package com.lanverix.pintasking.pin;

/**
 * Pad states. Declaration order fixes each value's ordinal().
 */
enum PadState {
    HIDE,
    SHOW,
    INIT,
    FULL_INIT,
    CLOSE
}
