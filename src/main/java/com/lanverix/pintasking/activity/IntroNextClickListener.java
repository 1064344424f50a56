/*
 * Button handler that advances the intro pager by one page.
 */
package com.lanverix.pintasking.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

final class IntroNextClickListener implements View.OnClickListener {
	final IntroFragment fragment;

	IntroNextClickListener(IntroFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {
		// Assumes the host activity is Intro; any other host would throw ClassCastException.
		ViewPager viewPager = ((Intro) fragment.getActivity()).pager;
		// On the last page, ViewPager limits the index to the valid range, so nothing moves.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	}
}
