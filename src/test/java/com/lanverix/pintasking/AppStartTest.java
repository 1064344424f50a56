/*
 * Runs under Robolectric, which builds the app from its manifest. launch resolves the launcher
 * intent, checks that it names MainProxy, drives that activity through setup and checks that it
 * finishes itself, then returns the activity it started next. The first test calls launch before
 * and after AppSettings.markIntroduced and sees the target move from Intro to MainPreferences. The
 * second test feeds a crash to CrashReportHandler while App.loggingEnabled is off and checks that
 * the wrapped handler still receives the exception.
 */
package com.lanverix.pintasking;

import android.app.Application;
import android.content.Intent;

import com.lanverix.pintasking.activity.Intro;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.MainProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Intent launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainProxy.class.getName(), launcher.getComponent().getClassName());
		MainProxy proxy = Robolectric.buildActivity(MainProxy.class, launcher).setup().get();
		assertTrue(proxy.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensIntroThenSettings() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertEquals(Intro.class.getName(), launch().getComponent().getClassName());
		AppSettings.markIntroduced();
		assertEquals(MainPreferences.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void crashWithReportingSwitchedOffStillReachesTheSystemHandler() {
		final List<Throwable> seen = new ArrayList<Throwable>();
		CrashReportHandler handler = new CrashReportHandler((thread, e) -> seen.add(e));
		App.loggingEnabled = false;
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
		} finally {
			// loggingEnabled is static, so it is set back here even if the call throws.
			App.loggingEnabled = true;
		}
		assertEquals("crash", seen.get(0).getMessage());
	}
}
