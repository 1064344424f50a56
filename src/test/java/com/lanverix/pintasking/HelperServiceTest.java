/*
 * Drives HelperService, the accessibility side of the app, and MainService under Robolectric. Each
 * test connects the helper with connect and often starts MainService with startMain. It then feeds
 * window events built by event and appWindow and checks the results: window events posted on the
 * EventBus and collected here, global actions, toasts, started activities and the tasking mode in
 * AppSettings. realGetTasks toggles the REAL_GET_TASKS permission, so a test can choose between
 * advanced and accessibility tasking. The services and many flags sit in static fields, so device
 * sets up each test and release resets them afterwards, keeping one test's state from reaching the
 * next.
 */
package com.lanverix.pintasking;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.lanverix.pintasking.activity.LollipopWarning;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.layout.PinnedTaskInfo;
import com.lanverix.pintasking.layout.TaskingMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperServiceTest {
	static final String REAL_GET_TASKS = "android.permission.REAL_GET_TASKS";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by onEventMainThread only while this test object is registered on the default
	 * EventBus.
	 */
	final List<WindowChangedEvent> windows = new ArrayList<WindowChangedEvent>();
	ServiceController<HelperService> helper;
	ServiceController<MainService> mainService;

	/**
	 * EventBus finds this handler by its name and calls it on the main thread for each
	 * WindowChangedEvent posted while this object is registered.
	 */
	public void onEventMainThread(WindowChangedEvent event) {
		windows.add(event);
	}

	/**
	 * This host grants its app every permission the manifest asks for; a device grants this one only
	 * to a system app (the root helper's work). Given or taken away here.
	 */
	public static void realGetTasks(boolean granted) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo p = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Copied into a mutable list because the array cannot grow. Removing first and adding only
		// on grant leaves at most one entry, whatever the state was before.
		List<String> asked = new ArrayList<String>(Arrays.asList(p.requestedPermissions));
		asked.remove(REAL_GET_TASKS);
		if (granted) asked.add(REAL_GET_TASKS);
		p.requestedPermissions = asked.toArray(new String[0]);
		// PackageInfo keeps the flags array in parallel with requestedPermissions, so the old
		// flags no longer match the new list.
		p.requestedPermissionsFlags = null;
		// the app caches a granted permission (App.onCreate has asked already)
		ReflectionHelpers.setStaticField(AppSettings.class, "taskPermissionGranted", false);
	}

	@Before
	public void device() {
		// Every test starts without the permission. taskingModeAtStart grants it only for its
		// first step.
		realGetTasks(false);
	}

	/** The system binds the enabled service and then tells it it is connected. */
	HelperService connect() {
		helper = Robolectric.buildService(HelperService.class).create();
		helper.get().onServiceConnected();
		return helper.get();
	}

	MainService startMain() {
		// Delivers one start with flags 0 and start id 1. The controller is kept so release can
		// destroy the service.
		mainService = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		return mainService.get();
	}

	/** An event from a window of the given type, its source at the screen's top left unless moved. */
	static AccessibilityEvent event(int windowType, String pkg, String cls, String title, int left) {
		AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
		shadowOf(window).setType(windowType);
		AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
		// The bounds run from the given left edge to 1080 by 1920. Left 0 covers the whole screen.
		// connectedHelperPostsTopLevelAppWindows passes 40 for a dialog, which the helper does not
		// post.
		source.setBoundsInScreen(new Rect(left, 0, 1080, 1920));
		shadowOf(source).setAccessibilityWindowInfo(window);
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		e.setPackageName(pkg);
		e.setClassName(cls);
		e.getText().add(title);
		((ShadowAccessibilityRecord) Shadow.extract(e)).setSourceNode(source);
		return e;
	}

	static AccessibilityEvent appWindow(String pkg, String cls, String title) {
		// Full-screen TYPE_APPLICATION window: the kind of event the helper posts as a top-level
		// app in these tests.
		return event(AccessibilityWindowInfo.TYPE_APPLICATION, pkg, cls, title, 0);
	}

	@After
	public void release() {
		// These live in static fields, which outlast a test here as they outlast a screen on a device.
		if (helper != null) helper.unbind();
		if (mainService != null) mainService.destroy();
		// The default bus is process-wide, so a registration left in place would deliver a later
		// test's events to this instance.
		EventBus.getDefault().unregister(this);
		// Also clears the cached grant flag after a test that granted the permission.
		realGetTasks(false);
		ReflectionHelpers.setStaticField(LollipopWarning.class, "resumed", false);
		// Each static flag goes back to null, false or zero. The fields set through
		// ReflectionHelpers are reached by name.
		HelperService.lastWindow = null;
		HelperService.suppressEvents = false;
		HelperService.suppressUntil = 0;
		ReflectionHelpers.setStaticField(HelperService.class, "pinnedActive", false);
		ReflectionHelpers.setStaticField(HelperService.class, "runningTaskComponent", null);
	}

	@Test
	public void taskingModeAtStart() {
		// advanced: the permission is granted and auto-set asks for it
		realGetTasks(true);
		AppSettings.setAutoSetMode(true);
		// onCreate is called again by hand so App checks the permission anew. With auto-set on and
		// the grant in place, it settles on ADVANCED and switches auto-set off.
		app.onCreate();
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		assertFalse(AppSettings.isAutoSetMode());
		realGetTasks(false);
		// Without the grant the same start ends at NOT_SET, the state the rest of this test builds
		// on.
		app.onCreate();
		assertEquals(TaskingMode.NOT_SET, AppSettings.getTaskingMode());

		// no mode: the launcher screen opens the warning once, and gives up after repeated resumes
		ActivityController<MainPreferences> main = Robolectric.buildActivity(MainPreferences.class).setup();
		Intent warning = shadowOf(app).getNextStartedActivity();
		// Setup may start other activities first, so the queue is drained until the warning
		// appears.
		while (warning != null && !warning.getComponent().getClassName().equals(LollipopWarning.class.getName()))
			warning = shadowOf(app).getNextStartedActivity();
		assertNotNull(warning);
		ActivityController<LollipopWarning> w = Robolectric.buildActivity(LollipopWarning.class, warning).setup();
		assertFalse(w.get().isFinishing());
		// Drains the remaining starts and checks that none is a second warning, so the warning
		// opens only once.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			assertNotEquals(LollipopWarning.class.getName(), i.getComponent().getClassName());
		// After setup's own resume plus one more, the screen stays open. Two further pause and
		// resume cycles make it finish itself.
		main.pause().resume();
		assertFalse(main.get().isFinishing());
		main.pause().resume();
		main.pause().resume();
		assertTrue(main.get().isFinishing());
		main.pause();

		// accessibility: the helper is connected
		connect();
		// Passed null here, whereas unbindReleasesReceiverAndBus passes the app and sees the
		// warning open. With the helper connected, the mode becomes ACCESSIBILITY.
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		assertEquals(TaskingMode.ACCESSIBILITY, AppSettings.getTaskingMode());
		// The warning screen checks again on resume and closes now that the mode is ready.
		w.pause().resume();
		assertTrue(w.get().isFinishing());
	}

	@Test
	public void connectedHelperPostsTopLevelAppWindows() {
		// With auto-set on, connecting the helper alone is enough to select ACCESSIBILITY mode.
		AppSettings.setAutoSetMode(true);
		HelperService s = connect();
		assertTrue(HelperService.isConnected());
		assertEquals(TaskingMode.ACCESSIBILITY, AppSettings.getTaskingMode());
		assertTrue(EventBus.getDefault().isRegistered(s));
		boolean timeReceiver = false;
		// Looks for a ServiceReceiver that listens for time changes. recentsShown depends on that
		// broadcast to end the quiet time.
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
			timeReceiver |= r.broadcastReceiver instanceof ServiceReceiver && r.intentFilter.hasAction(Intent.ACTION_TIME_CHANGED);
		assertTrue(timeReceiver);

		// Registered only after connecting, so windows collects nothing but what the three events
		// below cause.
		EventBus.getDefault().register(this);
		s.onAccessibilityEvent(appWindow("com.example.mail", "com.example.mail.Inbox", "Inbox"));
		s.onAccessibilityEvent(event(AccessibilityWindowInfo.TYPE_SYSTEM, "com.android.systemui", "android.widget.FrameLayout", "Bar", 0));
		s.onAccessibilityEvent(event(AccessibilityWindowInfo.TYPE_APPLICATION, "com.example.mail", "android.app.Dialog", "Ask", 40));
		// Only the first event is posted. The system bar has TYPE_SYSTEM, and the dialog's source
		// starts 40 pixels from the left, so windows holds one entry.
		assertEquals(1, windows.size());
		assertEquals("com.example.mail", windows.get(0).pkgName);
		assertEquals("com.example.mail.Inbox", windows.get(0).activityClass);
		assertEquals("Inbox", windows.get(0).windowName);
		// getWindowInfo reports the same window that the bus carried.
		assertEquals("com.example.mail", HelperService.getWindowInfo().pkgName);
	}

	@Test
	public void foregroundWatchersActOnHelperWindows() {
		HelperService s = connect();
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		// Turns the swipe pad on, blacklists one package and names a browser component, all
		// committed before MainService starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.pref_key_swipe_pad_state), true)
				.putStringSet(app.getString(R.string.pref_key_swipe_pad_blacklist), Collections.singleton("com.example.game"))
				.putString(app.getString(R.string.pref_key_ubex_browser), "com.example.browser/.Main").commit();
		// Registers the named browser package so the package manager can find it.
		shadowOf(app.getPackageManager()).addPackage("com.example.browser");
		MainService main = startMain();
		// Runs posted main-thread work so the service finishes its setup before any event arrives.
		ShadowLooper.idleMainLooper();
		// A window from the blacklisted package hides the pad, and a window from another package
		// shows it again.
		s.onAccessibilityEvent(appWindow("com.example.game", "com.example.game.Play", "Play"));
		assertTrue(main.swipePad.hidden);
		s.onAccessibilityEvent(appWindow("com.example.mail", "com.example.mail.Inbox", "Inbox"));
		assertFalse(main.swipePad.hidden);

		// the link bar waits 5 s for its browser to come up, then frees its slot
		main.onStartCommand(new Intent(app, MainService.class).setAction("ASSUO").setData(Uri.parse("https://example.com/")), 0, 2);
		assertNotNull(main.uriTask);
		// 5100 ms moves just past the five-second wait, so the pending uri task has expired and
		// been cleared.
		ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
		assertNull(main.uriTask);

		// the pad switched off stops its watcher through ForegroundListener.cancel
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_swipe_pad_state), false).commit();
		assertNull(main.helperMonitor);
	}

	/** The recents screen comes up; a clock change then ends the quiet time that follows it. */
	void recentsShown(HelperService s) {
		s.onAccessibilityEvent(appWindow("com.android.systemui", "com.android.systemui.recents.RecentsActivity", "Recents"));
		// The recents window starts a quiet time during which the helper is suppressed.
		assertTrue(HelperService.isSuppressed());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		// The time-change broadcast reaches ServiceReceiver only once the main looper runs, so
		// idling comes before the check.
		ShadowLooper.idleMainLooper();
		assertFalse(HelperService.isSuppressed());
	}

	@Test
	public void pinSwitchAndRestoreOpenRecentsAndStopThere() throws Exception {
		HelperService s = connect();
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		// This window arrives before registering, so nothing from it lands in windows. The recents
		// window that follows is not posted either, as checked below.
		s.onAccessibilityEvent(appWindow("com.example.mail", "com.example.mail.Inbox", "Inbox"));
		EventBus.getDefault().register(this);
		MainService main = startMain();
		// The shadow keeps this list live, so its size grows with each global action the helper
		// performs.
		List<Integer> actions = shadowOf(s).getGlobalActionsPerformed();

		// pin: PinRequest; the helper opens recents and waits for its window, asking again is ignored
		main.onStartCommand(new Intent(app, MainService.class).setAction("ASTPJ"), 0, 1);
		main.onStartCommand(new Intent(app, MainService.class).setAction("ASTPJ"), 0, 2);
		// Two pin requests in a row produce a single RECENTS action. The second arrives while the
		// helper is waiting and is dropped.
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS), actions);
		AccessibilityNodeInfo recents = AccessibilityNodeInfo.obtain();
		recents.setPackageName("com.android.systemui");
		shadowOf(s).setRootInActiveWindow(recents);
		// A systemui root node is set as the active window, and 300 ms of main-looper time let the
		// helper's delayed check find it.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		recentsShown(s);
		assertTrue(windows.isEmpty());
		// Pinning stops at recents, so no pin is recorded.
		assertTrue(main.getPinManager().pins.isEmpty());

		// switch back: SwitchBackRequest
		main.onStartCommand(new Intent(app, MainService.class).setAction("ASTSJ"), 0, 3);
		// A switch-back request adds a second global action and again ends in the quiet time.
		assertEquals(2, actions.size());
		recentsShown(s);

		// restore a pin: RestorePinRequest
		new PinnedTaskInfo(app, app.getPackageName(), "Main", "Main").onPinStarted(null);
		// A restored pin goes through the helper as a third global action, not through a direct
		// launch, so no activity start is queued.
		assertEquals(3, actions.size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pinOnTheHomeScreenIsRefused() {
		ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		// A MAIN filter with HOME and DEFAULT makes the launcher activity resolve as the home
		// screen.
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = launcher;
		// The running-task list reports that launcher as the base of the only task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		HelperService s = connect();
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		s.onAccessibilityEvent(appWindow(launcher.getPackageName(), launcher.getClassName(), "Home"));
		assertTrue(HelperService.isPinnedActive());
		startMain().startPinAction();
		// startPinAction refuses with the cannot-pin toast, prefixed with the app name, and
		// performs no global action, so recents never opens.
		assertEquals(app.getString(R.string.app_name) + ": " + app.getString(R.string.toast_can_not_pin_this), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(s).getGlobalActionsPerformed().isEmpty());
	}

	@Test
	public void unbindReleasesReceiverAndBus() {
		HelperService s = connect();
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		helper.unbind();
		// Unbinding by hand and clearing the field keeps release from unbinding a second time.
		helper = null;
		assertFalse(HelperService.isConnected());
		assertFalse(EventBus.getDefault().isRegistered(s));
		// No ServiceReceiver may still be registered after the unbind.
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
			assertFalse(r.broadcastReceiver instanceof ServiceReceiver);
		// accessibility mode is no longer ready: asking for it opens the warning
		assertFalse(AppSettings.ensureTaskingModeReady(app));
		// Given the app as context, ensureTaskingModeReady starts the warning screen itself.
		assertEquals(LollipopWarning.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
