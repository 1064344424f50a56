/*
 * Robolectric tests for link handling. UbexLauncher takes a VIEW intent, opens the chosen browser
 * and starts MainService with an "ASSUO" intent; the service then shows a floating bar overlay
 * once the browser's task is in front. Helpers fake the package manager (install, installBrowser),
 * the running-task list (front) and the passing of time (idle), and pick out overlay windows by
 * window type. A typical test calls chooseBrowser, then barFor to build the service from the
 * intent the launcher started, then shownBar to bring the browser to the front and wait for the
 * overlay. setUp clears sticky events on the shared EventBus, and tearDown destroys every service
 * a test built.
 */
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
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.BrowserTargets;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.LaunchMode;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.OtherBrowserDialog;
import com.lanverix.pintasking.activity.ShareDialog;
import com.lanverix.pintasking.activity.UbexBarActionsSettings;
import com.lanverix.pintasking.activity.UbexLauncher;
import com.lanverix.pintasking.launch.bar.FloatingBar;
import com.lanverix.pintasking.launch.bar.TargetBar;
import com.lanverix.pintasking.layout.TaskingMode;
import com.lanverix.pintasking.pin.PinTest;
import com.lanverix.pintasking.pin.PinnedTaskController;
import com.lanverix.pintasking.swipepad.SwipePadTest;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkLauncherTest {
	/**
	 * One fixed browser component and one https link, shared by the tests.
	 */
	static final ComponentName BROWSER = new ComponentName("org.example.browser", "org.example.browser.Main");
	static final Uri LINK = Uri.parse("https://example.com/page");
	Application app;
	/**
	 * Each service a test builds is added here so tearDown can destroy it; one left running would
	 * keep reacting in later tests.
	 */
	final List<ServiceController<MainService>> services = new ArrayList<>();

	@After
	public void tearDown() {
		for (ServiceController<MainService> service : services) {
			service.destroy();
		}
		// Clears the property set in setUp so it does not carry into other test classes in the
		// same JVM.
		System.clearProperty("robolectric.bindRealServices");
	}

	@Before
	public void setUp() {
		System.setProperty("robolectric.bindRealServices", "true");
		app = RuntimeEnvironment.getApplication();
		// Sticky events left on the default bus by earlier tests would leak in; one test asserts
		// that the BrowserTargets sticky event is absent.
		EventBus.getDefault().removeAllStickyEvents();
		AppSettings.setTaskingMode(TaskingMode.ADVANCED);
	}

	/** Installs an app with one activity that takes the filter, as a package manager holds it. */
	public static void install(ComponentName cn, IntentFilter filter) {
		PackageInfo info = new PackageInfo();
		info.packageName = cn.getPackageName();
		// The package, the activity and its filter are all registered, so queryIntentActivities
		// can resolve intents to this component.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	public static void installBrowser(ComponentName cn) {
		// Matches VIEW with the DEFAULT and BROWSABLE categories for http and https, so both LINK
		// and the http links used later resolve to it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		install(cn, filter);
	}

	void chooseBrowser() {
		installBrowser(BROWSER);
		// Stores the flattened component under the browser preference key; commit writes
		// synchronously, so the launcher sees it at once.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_key_ubex_browser), BROWSER.flattenToString()).commit();
	}

	/** Delivers a VIEW of the link to this app's activity that takes it, as Android would. */
	UbexLauncher openLink(Uri uri) {
		Intent view = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName target = null;
		// Every activity that takes the VIEW is scanned, and only one from this app's package is
		// kept. The fake browsers also match but are skipped.
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(view, 0)) {
			if (info.activityInfo.packageName.equals(app.getPackageName())) {
				target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		// If no activity of this app resolves, target stays null and this line throws instead of
		// failing the assertion.
		assertEquals(UbexLauncher.class.getName(), target.getClassName());
		// setComponent makes the intent explicit, so the activity is built with exactly this
		// target.
		UbexLauncher launcher = Robolectric.buildActivity(UbexLauncher.class, view.setComponent(target)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}

	Intent startedService(String action) {
		// Drains started services until one has the action. Intents with other actions are
		// consumed on the way, and null comes back once the queue is empty.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			if (action.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}

	/** Puts the app's task in front, as the running tasks show it. */
	void front(ComponentName cn) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = cn;
		task.topActivity = cn;
		// The id comes from the component's hash, so the same component always gives the same task
		// id; the quick-opener test relies on this for its recent task.
		task.id = cn.hashCode();
		// Replaces the whole list, so only this one task is running afterwards.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Gives the service's task polling time to notice the new front task.
		idle(1000);
	}

	static void idle(int ms) {
		// Takes ms / 50 steps, each sleeping 20 ms of real time and then advancing the looper 50
		// ms. For example, idle(1000) is 20 steps: 400 ms real and 1000 ms of looper time. The
		// real sleep lets worker threads progress; below 50 ms nothing runs.
		for (int i = 0; i < ms / 50; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The overlay windows on screen (activities' windows left out). */
	static List<View> windows(Context context) {
		List<View> overlays = new ArrayList<>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			// Application windows have types below FIRST_SYSTEM_WINDOW, so only system-level
			// overlays pass this check.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
				overlays.add(view);
			}
		}
		return overlays;
	}

	/** A link from another app with the browser chosen: the service gets the link and shows the bar for it. */
	MainService barFor(Uri link) {
		openLink(link);
		// Builds the service from the intent the launcher started and delivers it with start id 1;
		// later links go through buttonsFor with start id 2.
		services.add(Robolectric.buildService(MainService.class, startedService("ASSUO")).create().startCommand(0, 1));
		return services.get(services.size() - 1).get();
	}

	/** Brings the browser to the front and waits for the bar's lists (loaded on worker threads). */
	View shownBar(MainService service) {
		front(BROWSER);
		// Up to 300 rounds of idle(100), about 30 s of looper time, stopping as soon as an overlay
		// appears.
		for (int i = 0; i < 300 && windows(service).isEmpty(); i++) {
			idle(100);
		}
		// Exactly one overlay is expected once the browser is in front.
		assertEquals(1, windows(service).size());
		// Extra time for the bar's lists to fill before a test reads its buttons.
		idle(500);
		return windows(service).get(0);
	}

	ViewGroup buttonsFor(MainService service, Uri link) {
		openLink(link);
		// Reuses the running service and hands it the new intent directly with start id 2, without
		// building another controller.
		service.onStartCommand(startedService("ASSUO"), 0, 2);
		return shownBar(service).findViewById(R.id.bar_overlay_buttons_group);
	}

	@Test
	public void linkWithoutBrowserAsksForOne() {
		UbexLauncher launcher = openLink(LINK);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_no_browser_set)));
		// The launcher sends the user to the settings screen when no browser is set.
		assertEquals(MainPreferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void linkWithBrowserOpensItThereAndStartsTheBar() {
		chooseBrowser();
		UbexLauncher launcher = openLink(LINK);
		Intent service = startedService("ASSUO");
		// The service intent carries the link as its data.
		assertEquals(LINK, service.getData());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(BROWSER, open.getComponent());
		assertEquals(LINK, open.getData());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void barShowsOverTheBrowserWithTheSetButtonsAndHides() {
		chooseBrowser();
		ComponentName other = new ComponentName("org.example.other", "org.example.other.Web");
		installBrowser(other);
		// Adds a second browser as a favourite, unticks the share action through the settings
		// screen itself, and puts the bar on the left side.
		AppSettings.addBrowserComponent(other);
		UbexBarActionsSettings settings = Robolectric.buildActivity(UbexBarActionsSettings.class).setup().get();
		PreferenceFragment actions = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_dialog_content);
		((CheckBoxPreference) actions.findPreference(app.getString(R.string.pref_key_ubex_bar_action_share))).setChecked(false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_ubex_bar_side), "L").commit();

		MainService service = barFor(LINK);
		TargetBar bar = service.uriTask;
		assertTrue(bar instanceof FloatingBar);
		// Before the browser comes to the front, no overlay exists yet.
		assertTrue(windows(service).isEmpty());
		View window = shownBar(service);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
		// The bar is lifted by half the navigation-bar height.
		assertEquals(App.getNavigationBarHeight(service) / 2, params.y);
		// pin and more, the favourite browser; the left side reverses the order
		assertEquals(3, ((ViewGroup) window.findViewById(R.id.bar_overlay_buttons_group)).getChildCount());

		// Another poll with the browser still in front keeps the bar; any other app in front
		// removes it and clears uriTask.
		front(BROWSER);
		assertEquals(1, windows(service).size());
		front(new ComponentName("org.example.mail", "org.example.mail.Inbox"));
		assertTrue(windows(service).isEmpty());
		assertNull(service.uriTask);
	}

	@Test
	public void barButtonsShareSendOpenAndPinThenLinksGoToThePin() {
		chooseBrowser();
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			send.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		install(mail, send);
		AppSettings.addQuickShareComponent(mail);
		MainService service = barFor(LINK);
		ViewGroup buttons = shownBar(service).findViewById(R.id.bar_overlay_buttons_group);
		// Four buttons, indexed by these tests: 0 pins, 1 shares through the dialog, 2 opens the
		// browser chooser, 3 is the mail quick-share.
		assertEquals(4, buttons.getChildCount());
		// Drops the browser start made by the launcher, so the next read sees only what the button
		// started.
		shadowOf(app).clearNextStartedActivities();

		buttons.getChildAt(3).performClick();
		Intent shared = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(mail, shared.getComponent());
		assertEquals(LINK.toString(), shared.getStringExtra(Intent.EXTRA_TEXT));
		// Quick share leaves the bar on screen.
		assertEquals(1, windows(service).size());

		buttons.getChildAt(1).performClick();
		idle(1000);
		// The share dialog button removes the bar.
		assertTrue(windows(service).isEmpty());
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals(LINK, dialog.getData());

		Uri second = Uri.parse("http://example.org/two");
		// The bar was removed, so a fresh one is brought up for a second link before its chooser
		// button is pressed.
		buttonsFor(service, second).getChildAt(2).performClick();
		idle(1000);
		dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(OtherBrowserDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals(second, dialog.getData());
		// the chooser takes the bar's list
		OtherBrowserDialog chooser = Robolectric.buildActivity(OtherBrowserDialog.class, dialog).setup().get();
		// The chooser shows one entry, and afterwards no BrowserTargets sticky event remains on
		// the bus.
		assertEquals(1, ((ListView) chooser.findViewById(R.id.mu_list_dialog_listView)).getAdapter().getCount());
		assertNull(EventBus.getDefault().getStickyEvent(BrowserTargets.class));

		// a touch outside hides the bar
		View bar = buttonsFor(service, second).getRootView();
		// An ACTION_OUTSIDE event on the bar's root view stands for a touch outside the overlay.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		idle(1000);
		assertTrue(windows(service).isEmpty());

		// pin: the browser's task is pinned; it is in front, so the waiting link opens in it at once
		ViewGroup buttons2 = buttonsFor(service, second);
		shadowOf(app).clearNextStartedActivities();
		buttons2.getChildAt(0).performClick();
		idle(2000);
		assertTrue(service.getPinManager().browserPin != null);
		Intent tab = shadowOf(app).getNextStartedActivity();
		assertEquals(second, tab.getData());
		assertTrue(tab.getBooleanExtra("create_new_tab", false));
		// The link waiting in the collector was used by the new pin, so the collector is left
		// empty.
		assertTrue(service.getUriCollector().isEmpty());

		// collector mode, another app in front: links queue once each (no bar, no browser start)
		// and open in the pinned browser when it comes to the front
		front(new ComponentName("org.example.mail", "org.example.mail.Inbox"));
		// Bind calls for MainService now get this running service's binder, so the launcher
		// reaches it without starting another.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
		shadowOf(app).clearNextStartedActivities();
		Uri third = Uri.parse("https://example.net/3");
		openLink(third);
		// The same link is opened twice, but the collector holds it only once.
		openLink(third);
		assertEquals(1, service.getUriCollector().uris.size());
		assertNull(startedService("ASSUO"));
		assertNull(shadowOf(app).getNextStartedActivity());
		front(BROWSER);
		assertEquals(third, shadowOf(app).getNextStartedActivity().getData());
		// Exactly one activity start: the queued link opens once in the browser.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(service.getUriCollector().isEmpty());
	}

	@Test
	public void ignoredLinksNoDataAndABarThatNeverShows() {
		chooseBrowser();
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER filter lets the browser be started without a link, as the data-less case
		// below needs.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(BROWSER, main);
		// With the IGNORE_ME extra the launcher only finishes, starting neither a service nor an
		// activity.
		Intent ignored = new Intent(Intent.ACTION_VIEW, LINK).setClass(app, UbexLauncher.class).putExtra("IGNORE_ME", true);
		assertTrue(Robolectric.buildActivity(UbexLauncher.class, ignored).setup().get().isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());

		// An intent with no data just starts the chosen browser.
		assertTrue(Robolectric.buildActivity(UbexLauncher.class, new Intent(app, UbexLauncher.class)).setup().get().isFinishing());
		assertEquals(BROWSER, shadowOf(app).getNextStartedActivity().getComponent());

		// the browser never comes to the front: after 5 s the bar's slot is free for the next link
		front(new ComponentName("org.example.mail", "org.example.mail.Inbox"));
		MainService service = barFor(LINK);
		TargetBar first = service.uriTask;
		// Six seconds with the browser never in front passes the 5 s limit, so the bar is dropped
		// and uriTask is cleared.
		idle(6000);
		assertNull(service.uriTask);
		assertTrue(windows(service).isEmpty());
		buttonsFor(service, Uri.parse("http://example.org/two"));
		// The next link gets a new bar object rather than the expired one.
		assertTrue(service.uriTask != first);
	}

	@Test
	@Config(shadows = PinTest.Tasks.class)
	public void anotherBrowsersPinTakesOverFromTheClosingOne() {
		chooseBrowser();
		ComponentName other = new ComponentName("org.example.other", "org.example.other.Main");
		installBrowser(other);
		// The service is created but given no start command; pins are asked for directly through
		// startPinAction.
		services.add(Robolectric.buildService(MainService.class).create());
		MainService service = services.get(0).get();
		front(BROWSER);
		service.startPinAction();
		// while the first pin still comes up, another browser is chosen and pinned
		while (service.getPinManager().browserPin == null) shadowOf(Looper.getMainLooper()).runOneTask();
		PinnedTaskController first = service.getPinManager().browserPin;
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_key_ubex_browser), other.flattenToString()).commit();
		SwipePadTest.tasks(other);
		service.startPinAction();
		idle(2000);
		// the first pin has closed and gone; the new one stays the one the launcher reaches
		PinnedTaskController second = service.getPinManager().browserPin;
		assertTrue(first != null && second != null && second != first);
		// Only the second pin is left in the pin list.
		assertEquals(Collections.singletonList(second), new ArrayList<Object>(service.getPinManager().pins));
	}

	@Test
	@Config(shadows = PinTest.Tasks.class)
	public void quickOpenerOpensTheLinkBehindAndBringsThePreviousAppBack() {
		chooseBrowser();
		// Quick-opener mode with a 3000 ms pause before the previous app is brought back.
		AppSettings.setUbexMode(LaunchMode.QUICK_OPENER_MODE);
		AppSettings.setQuickOpenerPause(3000);
		services.add(Robolectric.buildService(MainService.class).create());
		MainService service = services.get(0).get();
		front(BROWSER);
		service.startPinAction();
		idle(2000);
		PinnedTaskController pin = service.getPinManager().browserPin;
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Inbox");
		front(mail);
		// The overlay count is recorded so the end of the test can check that the quick open added
		// no window.
		int shown = windows(service).size();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
		// The recent task's id equals the id front(mail) gave, so the service can match the recent
		// task to the running task.
		recent.id = mail.hashCode();
		recent.baseIntent = new Intent().setComponent(mail);
		shadowOf(am).setRecentTasks(Collections.singletonList(recent));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
		shadowOf(app).clearNextStartedActivities();

		openLink(LINK);
		// Advances the looper by only 400 ms, with no real-time sleep, before checking the new-tab
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent tab = shadowOf(app).getNextStartedActivity();
		assertEquals(BROWSER, tab.getComponent());
		assertEquals(LINK, tab.getData());
		assertTrue(tab.getBooleanExtra("create_new_tab", false));
		// the browser comes to the front with the new tab; after the pause the mail app is back
		ActivityManager.RunningTaskInfo browser = new ActivityManager.RunningTaskInfo();
		browser.id = BROWSER.hashCode();
		browser.topActivity = browser.baseActivity = BROWSER;
		// The browser is put above the task that is currently on top, the mail app, as the new tab
		// would bring it forward.
		shadowOf(am).setTasks(Arrays.asList(browser, am.getRunningTasks(1).get(0)));
		idle(1000);
		assertEquals(BROWSER, am.getRunningTasks(1).get(0).topActivity);
		// After the 3000 ms pause, the mail app is back on top.
		idle(3000);
		assertEquals(mail, am.getRunningTasks(1).get(0).topActivity);
		assertTrue(pin != null && pin == service.getPinManager().browserPin && pin.isOpen());
		assertEquals(shown, windows(service).size());
	}
}
