/*
 * Gesture progress, plus whether the gesture is still held, read by the progress animations.
 */
package com.lanverix.pintasking.animation;

public interface ProgressSource {
    float getProgress();
    boolean isHeld();
}
