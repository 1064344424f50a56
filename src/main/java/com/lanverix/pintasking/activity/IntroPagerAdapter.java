/*
 * Supplies the intro pages to a ViewPager and tells pages when they become the visible one.
 * getItem maps positions 0 to 7 onto the intro page classes, and for pages 1 to 7 it sets the
 * matching layout resource; any other position gets the end page. setPrimaryItem keeps the current
 * page in primaryFragment so that leave and show callbacks fire only when the page really changes.
 */
package com.lanverix.pintasking.activity;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.lanverix.pintasking.R;

final class IntroPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	// Pointer to the fragment that we are, supposedly, on right now
	private IntroListener primaryFragment;

	public IntroPagerAdapter(android.support.v4.app.FragmentManager fm) {
		super(fm);
	}

	// Creates the intro page for the given position
	@Override
	public Fragment getItem(int position) {
		Fragment f;
		switch (position) {
			case 0: {
				f = new IntroFragment();
				break;
			}

			case 1: {
				IntroPage1 page = new IntroPage1();
				f = page;
				// rootResId is assigned before the pager attaches the page, so the page already
				// knows its layout when it builds its view.
				page.rootResId = R.layout.intro_1;
				break;
			}

			case 2: {
				IntroPage2 page = new IntroPage2();
				f = page;
				page.rootResId = R.layout.intro_2;
				break;
			}

			case 3: {
				IntroPage3 page = new IntroPage3();
				f = page;
				page.rootResId = R.layout.intro_3;
				break;
			}

			case 4: {
				IntroPage4 page = new IntroPage4();
				f = page;
				page.rootResId = R.layout.intro_4;
				break;
			}

			case 5: {
				IntroPage5 page = new IntroPage5();
				f = page;
				page.rootResId = R.layout.intro_5;
				break;
			}

			case 6: {
				IntroPage6 page = new IntroPage6();
				f = page;
				page.rootResId = R.layout.intro_6;
				break;
			}

			case 7: {
				IntroPage7 page = new IntroPage7();
				f = page;
				page.rootResId = R.layout.intro_7;
				break;
			}

			default:
				// With a count of 9, only position 8 reaches this branch.
				f = new IntroEndFragment();
		}

		return f;
	}

	// Pages 0-7 and the end page
	@Override
	public int getCount() {
		return 9;
	}

	// Notifies the previous and the new page when the shown page changes
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The cast assumes each page object implements IntroListener; a page that does not would
		// throw ClassCastException here.
		IntroListener listener = (IntroListener) object;

		// The pager calls this repeatedly for the same page, so the identity check stops duplicate
		// shown and left callbacks.
		if (listener != null && listener != primaryFragment) {
			if (primaryFragment != null)
				primaryFragment.onPageLeft();
			listener.onPageShown();
			primaryFragment = listener;
		}
	}
}
