/*
 * Checks the intro pager: the start button moves to page 1, Back steps back instead of closing,
 * pages 1 to 7 show the listed fragment classes with views, and reaching page 8 or pressing skip
 * finishes the intro, marks it seen in AppSettings and opens MainPreferences as a new cleared
 * task. assertOpensSettings holds the checks both ways out share.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private static void assertOpensSettings(Intro intro) {
		assertTrue(intro.isFinishing());
		assertTrue(AppSettings.isIntroduced());
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainPreferences.class.getName(), next.getComponent().getClassName());
		// Masking compares only these two flags and ignores any others the intent carries.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
		assertEquals(flags, next.getFlags() & flags);
	}

	@Test
	public void startWalksPagesBackStepsBackLastPageOpensSettings() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		assertEquals(9, intro.pager.getAdapter().getCount());
		intro.findViewById(R.id.intro_0_start_tutorial).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, intro.pager.getCurrentItem());
		// Back on page 1 returns to page 0 and leaves the activity open.
		intro.onBackPressed();
		assertEquals(0, intro.pager.getCurrentItem());
		assertFalse(intro.isFinishing());
		Class<?>[] pages = {IntroPage1.class, IntroPage2.class, IntroPage3.class, IntroPage4.class, IntroPage5.class, IntroPage6.class, IntroPage7.class};
		for (int page = 1; page < 8; page++) {
			intro.pager.setCurrentItem(page, false);
			ShadowLooper.idleMainLooper();
			// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
			// this finds the one created for the page.
			Fragment shown = intro.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
			assertEquals(pages[page - 1], shown.getClass());
			assertNotNull(shown.getView());
		}
		assertFalse(intro.isFinishing());
		// Visiting pages 1 to 7 neither finishes the intro nor marks it seen.
		assertFalse(AppSettings.isIntroduced());
		// Page 8 is the last of the nine; selecting it ends the intro.
		intro.pager.setCurrentItem(8);
		ShadowLooper.idleMainLooper();
		assertOpensSettings(intro);
	}

	@Test
	public void skipMarksSeenAndOpensSettings() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		intro.findViewById(R.id.intro_0_skip_tutorial).performClick();
		assertOpensSettings(intro);
	}
}
