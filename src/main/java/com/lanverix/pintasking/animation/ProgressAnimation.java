/*
 * Base for transform steps driven by a ProgressSource, which subclasses read on each frame.
 */
package com.lanverix.pintasking.animation;

import com.lanverix.pintasking.anim.TransformStep;

public abstract class ProgressAnimation extends TransformStep {

    protected final ProgressSource source;

    public ProgressAnimation(ProgressSource source) {
        this.source = source;
    }
}
