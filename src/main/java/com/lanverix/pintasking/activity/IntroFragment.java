/*
 * First intro page: it inflates the welcome layout, wires its skip and start buttons, and plays
 * entrance animations for the icon and the text each time the page resumes. The icon animation's
 * listener makes the icon visible when it ends. The pager notifies the page through IntroListener
 * when it is shown or left, but this page takes no action on either.
 */
package com.lanverix.pintasking.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.lanverix.pintasking.R;

public final class IntroFragment extends Fragment implements IntroListener {
	/**
	 * Kept in fields because onResume animates them and IconAnimationListener reads iconView.
	 */
	View iconView;
	View textView;

	@Override
	public void onPageLeft() {}

	@Override
	public void onPageShown() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.intro_0, container, false);
		iconView = view.findViewById(R.id.intro_0_icon);
		textView = view.findViewById(R.id.intro_0_text);
		// Skip leaves the intro entirely, while start moves the pager to the next page.
		view.findViewById(R.id.intro_0_skip_tutorial).setOnClickListener(new IntroSkipClickListener(this));
		view.findViewById(R.id.intro_0_start_tutorial).setOnClickListener(new IntroNextClickListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the app replays both animations.
		Animation iconAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.intro_0_icon);
		iconAnimation.setAnimationListener(new IconAnimationListener(this));
		// Tension 2 makes the motion overshoot its end point and then settle back.
		iconAnimation.setInterpolator(new OvershootInterpolator(2));
		Animation textAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.intro_0_text);
		textAnimation.setInterpolator(new OvershootInterpolator(2));
		iconView.startAnimation(iconAnimation);
		textView.startAnimation(textAnimation);
	}
}
