/*
 * Listener half of AnimationCallback: when the animation ends, it runs the owner's end action
 * unless the timeout task has already done so, then marks the action as fired.
 */
package com.lanverix.pintasking;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

	AnimationEndListener(AnimationCallback pOwner) {
		owner = pOwner;
	}

	public final void onAnimationEnd(Animation animation) {
		if (!owner.fired) {
			owner.endAction.run();
			owner.fired = true;
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

	final AnimationCallback owner;
}
