package com.lanverix.pintasking.pin;

/**
 * Represents an attach state.
 */
/* package */ enum AttachState {
    /**
     * Declaration order sets ordinal values, so reordering changes ordinal() and compareTo
     * results.
     */
    ATTACHING,
    ATTACHED,
    DETACHING,
    DETACHED;
}
