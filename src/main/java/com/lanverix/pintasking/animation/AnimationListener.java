/*
 * Callback that FadeOutAnimation calls when its fade ends.
 */
package com.lanverix.pintasking.animation;

public interface AnimationListener {
    void onAnimationEnd();
}
