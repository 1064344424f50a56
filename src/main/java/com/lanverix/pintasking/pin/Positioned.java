package com.lanverix.pintasking.pin;

/**
 * A point that FollowStep tracks: getRatio is x and getOffset is y.
 */
public interface Positioned {
    float getRatio();

    float getOffset();
}
