package com.lanverix.pintasking.launch;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.UbexLauncher;
import com.lanverix.pintasking.layout.TaskingMode;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkLauncherTest {
	static final ComponentName BROWSER = new ComponentName("org.example.browser", "org.example.browser.Main");
	static final Uri LINK = Uri.parse("https://example.com/page");
	Application app;

	@Before
	public void setUp() {
		System.setProperty("robolectric.bindRealServices", "true");
		app = RuntimeEnvironment.getApplication();
		EventBus.getDefault().removeAllStickyEvents();
		AppSettings.setTaskingMode(TaskingMode.ADVANCED);
	}

	/** Installs an app with one activity that takes the filter, as a package manager holds it. */
	static void install(ComponentName cn, IntentFilter filter) {
		PackageInfo info = new PackageInfo();
		info.packageName = cn.getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	static void installBrowser(ComponentName cn) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		install(cn, filter);
	}

	void chooseBrowser() {
		installBrowser(BROWSER);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_key_ubex_browser), BROWSER.flattenToString()).commit();
	}

	/** Delivers a VIEW of the link to this app's activity that takes it, as Android would. */
	UbexLauncher openLink(Uri uri) {
		Intent view = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName target = null;
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(view, 0)) {
			if (info.activityInfo.packageName.equals(app.getPackageName())) {
				target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		assertEquals(UbexLauncher.class.getName(), target.getClassName());
		UbexLauncher launcher = Robolectric.buildActivity(UbexLauncher.class, view.setComponent(target)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}

	@Test
	public void linkWithoutBrowserAsksForOne() {
		UbexLauncher launcher = openLink(LINK);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_no_browser_set)));
		assertEquals(MainPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void linkWithBrowserOpensItThereAndStartsTheBar() {
		chooseBrowser();
		UbexLauncher launcher = openLink(LINK);
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("SVC " + service + " " + shadowOf(app).getNextStartedService());
		assertEquals("ASSUO", service.getAction());
		assertEquals(LINK, service.getData());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(BROWSER, open.getComponent());
		assertEquals(LINK, open.getData());
		assertTrue(launcher.isFinishing());
	}
}
