/*
 * Animation callback that makes the intro page's icon visible once its entrance animation
 * finishes.
 */
package com.lanverix.pintasking.activity;

import android.view.View;
import android.view.animation.Animation;

final class IconAnimationListener implements Animation.AnimationListener {
	final IntroFragment fragment;

	IconAnimationListener(IntroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Set visible at the end so the icon stays on screen after the animation stops drawing it.
		fragment.iconView.setVisibility(View.VISIBLE);
	}

	/**
	 * Repeats need no handling here.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {}
}
