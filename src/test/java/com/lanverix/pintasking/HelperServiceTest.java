package com.lanverix.pintasking;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.lanverix.pintasking.activity.LollipopWarning;
import com.lanverix.pintasking.activity.MainPreferences;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperServiceTest {
	static final String REAL_GET_TASKS = "android.permission.REAL_GET_TASKS";
	final Application app = RuntimeEnvironment.getApplication();
	final List<WindowChangedEvent> windows = new ArrayList<WindowChangedEvent>();
	ServiceController<HelperService> helper;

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
		List<String> asked = new ArrayList<String>(Arrays.asList(p.requestedPermissions));
		asked.remove(REAL_GET_TASKS);
		if (granted) asked.add(REAL_GET_TASKS);
		p.requestedPermissions = asked.toArray(new String[0]);
		p.requestedPermissionsFlags = null;
	}

	@Before
	public void device() {
		realGetTasks(false);
	}

	/** The system binds the enabled service and then tells it it is connected. */
	HelperService connect() {
		helper = Robolectric.buildService(HelperService.class).create();
		helper.get().onServiceConnected();
		return helper.get();
	}

	/** An event from a window of the given type, its source at the screen's top left unless moved. */
	static AccessibilityEvent event(int windowType, String pkg, String cls, String title, int left) {
		AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
		shadowOf(window).setType(windowType);
		AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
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
		return event(AccessibilityWindowInfo.TYPE_APPLICATION, pkg, cls, title, 0);
	}

	@After
	public void release() {
		// These live in static fields, which outlast a test here as they outlast a screen on a device.
		if (helper != null) helper.unbind();
		EventBus.getDefault().unregister(this);
		ReflectionHelpers.setStaticField(AppSettings.class, "taskPermissionGranted", false);
		HelperService.lastWindow = null;
		HelperService.suppressEvents = false;
		HelperService.suppressUntil = 0;
	}

	@Test
	public void taskingModeAtStart() {
		// advanced: the permission is granted and auto-set asks for it
		realGetTasks(true);
		AppSettings.setAutoSetMode(true);
		app.onCreate();
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		assertFalse(AppSettings.isAutoSetMode());
		ReflectionHelpers.setStaticField(AppSettings.class, "taskPermissionGranted", false);
		realGetTasks(false);
		app.onCreate();
		assertEquals(TaskingMode.NOT_SET, AppSettings.getTaskingMode());

		// no mode: the launcher screen opens the warning once, and gives up after repeated resumes
		ActivityController<MainPreferences> main = Robolectric.buildActivity(MainPreferences.class).setup();
		Intent warning = shadowOf(app).getNextStartedActivity();
		while (warning != null && !warning.getComponent().getClassName().equals(LollipopWarning.class.getName()))
			warning = shadowOf(app).getNextStartedActivity();
		assertNotNull(warning);
		ActivityController<LollipopWarning> w = Robolectric.buildActivity(LollipopWarning.class, warning).setup();
		assertFalse(w.get().isFinishing());
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			assertNotEquals(LollipopWarning.class.getName(), i.getComponent().getClassName());
		main.pause().resume();
		assertFalse(main.get().isFinishing());
		main.pause().resume();
		main.pause().resume();
		assertTrue(main.get().isFinishing());

		// accessibility: the helper is connected
		connect();
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		assertEquals(TaskingMode.ACCESSIBILITY, AppSettings.getTaskingMode());
		w.pause().resume();
		assertTrue(w.get().isFinishing());
	}

	@Test
	public void connectedHelperPostsTopLevelAppWindows() {
		AppSettings.setAutoSetMode(true);
		HelperService s = connect();
		assertTrue(HelperService.isConnected());
		assertEquals(TaskingMode.ACCESSIBILITY, AppSettings.getTaskingMode());
		assertTrue(EventBus.getDefault().isRegistered(s));
		boolean timeReceiver = false;
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
			timeReceiver |= r.broadcastReceiver instanceof ServiceReceiver && r.intentFilter.hasAction(Intent.ACTION_TIME_CHANGED);
		assertTrue(timeReceiver);

		EventBus.getDefault().register(this);
		s.onAccessibilityEvent(appWindow("com.example.mail", "com.example.mail.Inbox", "Inbox"));
		s.onAccessibilityEvent(event(AccessibilityWindowInfo.TYPE_SYSTEM, "com.android.systemui", "android.widget.FrameLayout", "Bar", 0));
		s.onAccessibilityEvent(event(AccessibilityWindowInfo.TYPE_APPLICATION, "com.example.mail", "android.app.Dialog", "Ask", 40));
		assertEquals(1, windows.size());
		assertEquals("com.example.mail", windows.get(0).pkgName);
		assertEquals("com.example.mail.Inbox", windows.get(0).activityClass);
		assertEquals("Inbox", windows.get(0).windowName);
		assertEquals("com.example.mail", HelperService.getWindowInfo().pkgName);
	}

	@Test
	public void pinRestoreAndSwitchOpenRecents() {
		HelperService s = connect();
		assertTrue(AppSettings.ensureTaskingModeReady(null));
		s.onAccessibilityEvent(appWindow("com.example.mail", "com.example.mail.Inbox", "Inbox"));
		MainService main = Robolectric.buildService(MainService.class).create().get();
		main.onStartCommand(new Intent(app, MainService.class).setAction("ASTPJ"), 0, 1);
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(s).getGlobalActionsPerformed());
		assertTrue(HelperService.isSuppressed());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		EventBus.getDefault().register(this);
		s.onAccessibilityEvent(appWindow("com.android.systemui", "com.android.systemui.recents.RecentsActivity", "Recents"));
		assertTrue(windows.isEmpty());
		assertTrue(HelperService.isSuppressed());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(HelperService.isSuppressed());
		assertTrue(main.getPinManager().pins.isEmpty());
		main.onStartCommand(new Intent(app, MainService.class).setAction("ASTSJ"), 0, 2);
		assertEquals(2, shadowOf(s).getGlobalActionsPerformed().size());
	}

	@Test
	public void unbindReleasesReceiverAndBus() {
		HelperService s = connect();
		helper.unbind();
		helper = null;
		assertFalse(HelperService.isConnected());
		assertFalse(EventBus.getDefault().isRegistered(s));
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
			assertFalse(r.broadcastReceiver instanceof ServiceReceiver);
	}
}
