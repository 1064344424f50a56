package com.lanverix.pintasking.pin;

/**
 * A point that FollowStep tracks.
 */
public interface Positioned {
    float getX();

    float getY();
}
