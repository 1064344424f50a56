package com.lanverix.pintasking.pin;

/**
 * Window state of an AbstractPin.
 */
enum OverlayState {
    HIDDEN, IN_APPEAR_ANIMATION, MINIMIZED, EXPANDED_IN_DRAG, EXPANDED_IN_MOVEMENT,
    IN_DISAPPEAR_ANIMATION, CLOSED
}
