/*
 * Tests the warning screen: its accessibility button, with device-specific notes first, its
 * advanced button, and its closing by itself once a mode can be used.
 * HelperServiceTest.realGetTasks sets the device condition the warning checks, and with true the
 * warning picks ADVANCED. restore() resets that condition, Build.MANUFACTURER and the static
 * resumed flag, since all three outlive a test. click() reaches buttons by their position in the
 * layout, and okOn() confirms the newest dialog after checking its title.
 */
package com.lanverix.pintasking.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.HelperServiceTest;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskingMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LollipopWarningTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read before any test changes it, so restore() can put it back.
	 */
	final String manufacturer = Build.MANUFACTURER;

	@Before
	public void device() {
		HelperServiceTest.realGetTasks(false);
	}

	@After
	public void restore() {
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		HelperServiceTest.realGetTasks(false);
		// resumed is static; reset so the next test starts with the warning not resumed.
		ReflectionHelpers.setStaticField(LollipopWarning.class, "resumed", false);
	}

	/** Clicks the layout's n-th view: 1 is the accessibility button, 2 the advanced one. */
	static void click(LollipopWarning w, int n) {
		((ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(n).performClick();
	}

	static void okOn(CharSequence title) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the click's handling, which may open the next dialog, runs before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void accessibilityButtonLeadsThroughNotesToSettings() {
		// The maker value and the installed package set here make the button show the two notes
		// checked below before settings open.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HTC");
		PackageInfo bing = new PackageInfo();
		bing.packageName = "com.microsoft.bing";
		shadowOf(app.getPackageManager()).installPackage(bing);
		LollipopWarning w = Robolectric.buildActivity(LollipopWarning.class).setup().get();
		click(w, 1);
		okOn(app.getString(R.string.dialog_title_htc_info));
		// After the first note the screen stays open; it closes only once the second leads to
		// settings.
		assertFalse(w.isFinishing());
		okOn("Bing warning");
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
		assertTrue(AppSettings.isAutoSetMode());
		assertTrue(w.isFinishing());
	}

	@Test
	public void otherDevicesGoStraightToSettings() {
		LollipopWarning w = Robolectric.buildActivity(LollipopWarning.class).setup().get();
		click(w, 1);
		// With the default maker and no extra package, no note dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
		assertTrue(w.isFinishing());
	}

	@Test
	public void advancedButtonInstallsHelperOrSetsAdvancedMode() {
		LollipopWarning w = Robolectric.buildActivity(LollipopWarning.class).setup().get();
		click(w, 2);
		assertEquals(HelperInstaller.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppSettings.isAutoSetMode());
		assertTrue(w.isFinishing());
		// The advanced button opens HelperInstaller, switches auto-set mode on and leaves the mode
		// unset.
		assertEquals(TaskingMode.NOT_SET, AppSettings.getTaskingMode());

		// accessibility chosen before, its helper gone, the permission there: the warning stays
		AppSettings.setTaskingMode(TaskingMode.ACCESSIBILITY);
		// With this condition and accessibility stored, the warning stays open, and the advanced
		// button then stores ADVANCED and closes it.
		HelperServiceTest.realGetTasks(true);
		w = Robolectric.buildActivity(LollipopWarning.class).setup().get();
		assertFalse(w.isFinishing());
		click(w, 2);
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		assertTrue(w.isFinishing());
	}

	@Test
	public void closesOnceAModeIsReady() {
		ActivityController<LollipopWarning> c = Robolectric.buildActivity(LollipopWarning.class).setup();
		// isWarningResumed follows the activity's resume and pause.
		assertTrue(LollipopWarning.isWarningResumed());
		c.pause();
		assertFalse(LollipopWarning.isWarningResumed());
		HelperServiceTest.realGetTasks(true);
		// On resume under the new condition, the warning stores ADVANCED and finishes itself.
		c.resume();
		assertTrue(c.get().isFinishing());
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		c.pause();
	}
}
