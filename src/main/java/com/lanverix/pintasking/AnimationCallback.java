/*
 * Runs an end action once when an animation finishes, with a Handler timeout of the animation's
 * duration plus 300 ms as a fallback in case the animation's end event never arrives.
 */
package com.lanverix.pintasking;

import android.os.Handler;
import android.view.animation.Animation;

public class AnimationCallback {
	public AnimationCallback(Animation pAnim, Runnable pListener) {
		endAction = pListener;
		pAnim.setAnimationListener(new AnimationEndListener(this));
		(new Handler()).postDelayed(new AnimationTimeoutTask(this),
				(pAnim.getDuration() + 300L));
	}

	final Runnable endAction;
	/**
	 * Shared by the listener and the timeout task, so whichever of them runs first does the work.
	 */
	boolean fired=false;
	final static String TAG = AnimationCallback.class.getSimpleName();
}
