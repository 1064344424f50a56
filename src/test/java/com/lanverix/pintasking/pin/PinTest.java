package com.lanverix.pintasking.pin;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.PinQuickSettings;
import com.lanverix.pintasking.anim.basic.LinearMotion;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.RunningPinInfo;
import com.lanverix.pintasking.layout.TaskPoller;
import com.lanverix.pintasking.layout.TaskingMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PinTest.Tasks.class)
public class PinTest {
	/** The system's task list: moving a task to the front puts it on top, as Android does. */
	@Implements(ActivityManager.class)
	public static class Tasks extends ShadowActivityManager {
		@Implementation
		protected void moveTaskToFront(int id, int flags, Bundle options) {
			List<RunningTaskInfo> list = new ArrayList<RunningTaskInfo>(getRunningTasks(99));
			for (RunningTaskInfo t : list) {
				if (t.id == id) {
					list.remove(t);
					list.add(0, t);
					break;
				}
			}
			setTasks(list);
		}
	}

	public static final ComponentName HOME = new ComponentName("com.example.home", "com.example.home.Launcher");
	static Application app;
	ServiceController<MainService> controller;
	MainService service;
	int startId;

	public static RunningTaskInfo task(int id, String pkg) {
		RunningTaskInfo t = new RunningTaskInfo();
		t.id = id;
		t.baseActivity = t.topActivity = pkg.equals(HOME.getPackageName()) ? HOME : new ComponentName(pkg, pkg + ".Main");
		return t;
	}

	public static void tasks(RunningTaskInfo... list) {
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<RunningTaskInfo>(Arrays.asList(list)));
	}

	/** A launcher installed as the default home screen. */
	public static void setUpHome() {
		app = RuntimeEnvironment.getApplication();
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = HOME.getPackageName();
		home.activityInfo.name = HOME.getClassName();
		home.activityInfo.applicationInfo = new ApplicationInfo();
		home.activityInfo.applicationInfo.packageName = HOME.getPackageName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Before
	public void setUp() {
		setUpHome();
	}

	MainService start(String action) {
		Intent intent = new Intent(app, MainService.class);
		if (action != null) intent.setAction(action);
		if (controller == null) {
			controller = Robolectric.buildService(MainService.class, intent).create();
		} else {
			controller.withIntent(intent);
		}
		service = controller.startCommand(0, ++startId).get();
		return service;
	}

	/** A finger on the pin at (10, 10) of it, moved to (x, y) on screen in 50 ms, held there when slow, lifted. */
	static void drag(AbstractPin p, int x, int y, boolean slow) {
		long t = SystemClock.uptimeMillis();
		int sx = p.params.x + 10, sy = p.params.y + 10;
		touch(p, MotionEvent.ACTION_DOWN, t, t, sx, sy);
		for (int i = 1; i <= 5; i++) touch(p, MotionEvent.ACTION_MOVE, t, t + 10 * i, sx + (x - sx) * i / 5, sy + (y - sy) * i / 5);
		for (int i = 1; slow && i <= 3; i++) touch(p, MotionEvent.ACTION_MOVE, t, t + 50 + 100 * i, x, y);
		touch(p, MotionEvent.ACTION_UP, t, t + (slow ? 400 : 55), x, y);
	}

	/** A finger goes down on the pin and moves to (x, y), still held. */
	static long press(AbstractPin p, int x, int y) {
		long t = SystemClock.uptimeMillis();
		touch(p, MotionEvent.ACTION_DOWN, t, t, p.params.x + 10, p.params.y + 10);
		touch(p, MotionEvent.ACTION_MOVE, t, t + 100, x, y);
		touch(p, MotionEvent.ACTION_MOVE, t, t + 200, x, y);
		return t;
	}

	static void lift(AbstractPin p, long t, int x, int y) {
		touch(p, MotionEvent.ACTION_MOVE, t, t + 300, x, y);
		touch(p, MotionEvent.ACTION_UP, t, t + 400, x, y);
		idle(2500);
	}

	public static void toast(int text) {
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(text)));
		ShadowToast.reset();
	}

	static void tap(AbstractPin p) {
		long t = SystemClock.uptimeMillis();
		touch(p, MotionEvent.ACTION_DOWN, t, t, p.params.x + 10, p.params.y + 10);
		touch(p, MotionEvent.ACTION_UP, t, t + 50, p.params.x + 10, p.params.y + 10);
		idle(1000);
	}

	static void touch(AbstractPin p, int action, long down, long at, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		// raw is the screen point; the pin's window sees it from its own origin
		e.setLocation(x - p.params.x, y - p.params.y);
		p.container.dispatchTouchEvent(e);
	}

	/** The app of the given package comes to the front and is pinned from the notification. */
	PinLayer pin(int id, String pkg) {
		List<RunningTaskInfo> now = new ArrayList<RunningTaskInfo>(am().getRunningTasks(99));
		now.add(0, task(id, pkg));
		tasks(now.toArray(new RunningTaskInfo[0]));
		start("ASTPJ");
		idle(1500);
		return (PinLayer) service.getPinManager().pins.getLast();
	}

	public static ActivityManager am() {
		return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static void pref(int key, Object value) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
		String k = app.getString(key);
		if (value instanceof Boolean) e.putBoolean(k, (Boolean) value);
		else if (value instanceof Float) e.putFloat(k, (Float) value);
		else if (value instanceof Set) e.putStringSet(k, (Set<String>) value);
		else e.putString(k, (String) value);
		e.commit();
	}

	public static List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	Rect edges(AbstractPin p) {
		return p.getVisibleRect(new Rect());
	}

	@Test
	public void serviceStartShowsNotificationAndFollowsSettings() {
		start(null);
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.notif_title_tap_to_pin), n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(shadowOf(n.contentIntent).isServiceIntent());
		assertEquals("ASTPJ", shadowOf(n.contentIntent).getSavedIntent().getAction());

		// the swipe pad comes and goes with its setting
		int before = windows().size();
		pref(R.string.pref_key_swipe_pad_state, true);
		assertNotNull(ReflectionHelpers.getField(service, "swipePad"));
		assertTrue(windows().size() > before);
		pref(R.string.pref_key_swipe_pad_state, false);
		assertNull(ReflectionHelpers.getField(service, "swipePad"));
		// the blacklist is read again
		pref(R.string.pref_key_swipe_pad_blacklist, new HashSet<String>(Arrays.asList("com.example.mail")));
		assertTrue(((Set) ReflectionHelpers.getField(service, "blacklist")).contains("com.example.mail"));

		// a pinned app is closed when the tasking mode changes
		PinLayer layer = pin(7, "com.example.app");
		pref(R.string.pref_key_tasking_mode, TaskingMode.ACCESSIBILITY.code);
		idle(1000);
		assertEquals(OverlayState.CLOSED, layer.state);
		assertTrue(service.getPinManager().pins.isEmpty());
		assertFalse(windows().contains(layer.container));
		pref(R.string.pref_key_tasking_mode, TaskingMode.ADVANCED.code);

		// without notification-to-pin the notification opens the settings, and with nothing left
		// to hold it the service stops itself
		pref(R.string.pref_key_use_notification_to_pin, false);
		n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.notif_sub_text_open_settings), n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainPreferences.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		idle(2500);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void notificationTapPinsTheTopTask() {
		ComponentName appMain = new ComponentName("com.example.app", "com.example.app.Main");
		ColorDrawable icon = new ColorDrawable(0xff00ff00);
		shadowOf(app.getPackageManager()).addActivityIcon(appMain, icon);
		tasks(task(7, "com.example.app"), task(3, "com.example.home"), task(5, "com.example.mail"));
		start(null);
		// the user taps the notification
		Notification n = shadowOf(service).getLastForegroundNotification();
		controller.withIntent(shadowOf(n.contentIntent).getSavedIntent()).startCommand(0, ++startId);
		idle(1500);
		PinManager m = service.getPinManager();
		assertEquals(1, m.pins.size());
		PinLayer layer = (PinLayer) m.pins.getFirst();
		assertEquals(OverlayState.MINIMIZED, layer.state);
		assertTrue(windows().contains(layer.container));
		assertSame(icon, ((ImageView) layer.pinDrawer.getView().findViewById(R.id.unpressed_pin_primaryTaskImage)).getDrawable());
		// it slid in at the right edge at the top
		assertEquals(edges(layer).right, layer.params.x);
		assertEquals(edges(layer).top, layer.params.y);
		// switching to the last task on pinning (on by default) passed over home to mail
		assertEquals(5, am().getRunningTasks(9).get(0).id);

		tasks(task(7, "com.example.app"), task(5, "com.example.mail"));
		start("ASTPJ");
		toast(R.string.notif_already_pinned);
		idle(500);
		assertEquals(1, m.pins.size());

		tasks(task(3, "com.example.home"), task(7, "com.example.app"));
		start("ASTPJ");
		toast(R.string.toast_can_not_pin_this);
		tasks();
		start("ASTPJ");
		toast(R.string.toast_can_not_pin_this);
		tasks(task(7, "com.example.app"));
		idle(500);
		assertEquals(1, m.pins.size());

		// the pin limit: this build supports several pins, so a third one is pinned too
		pin(5, "com.example.mail");
		pin(9, "com.example.maps");
		assertEquals(3, m.pins.size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pinningSkipsOwnTasksAndHomeAsSet() {
		tasks(task(7, "com.example.app"), task(3, "com.example.home"));
		start(null);
		// the assist action's own task sits on top of the app
		List<RunningTaskInfo> list = new ArrayList<RunningTaskInfo>(am().getRunningTasks(9));
		RunningTaskInfo own = task(11, "x");
		own.baseActivity = TaskSwitcher.PIN_CURRENT_TASK;
		list.add(0, own);
		tasks(list.toArray(new RunningTaskInfo[0]));
		start("ASTPJ");
		idle(1500);
		assertTrue(((RunningPinInfo) service.getPinManager().getPinInfos().get(0)).matchesComponent(task(7, "com.example.app").baseActivity));
		// home on top: no pin, unless unpinnable tasks are skipped
		tasks(task(3, "com.example.home"), task(5, "com.example.mail"));
		start("ASTPJ");
		idle(500);
		assertEquals(1, service.getPinManager().pins.size());
		pref(R.string.pref_key_skip_unpinnable_tasks, true);
		start("ASTPJ");
		idle(1500);
		assertTrue(((RunningPinInfo) service.getPinManager().getPinInfos().get(1)).matchesComponent(task(5, "com.example.mail").baseActivity));
	}

	@Test
	public void tapShowsAndHidesThePinnedTask() {
		tasks(task(3, "com.example.home"), task(5, "com.example.mail"));
		start(null);
		pref(R.string.pref_key_pin_switch_to_last_on_pinning, false);
		PinLayer layer = pin(7, "com.example.app");
		// without switching on pinning the pinned app stays in front: the pin shows where leaving it leads
		assertEquals(7, am().getRunningTasks(9).get(0).id);
		assertTrue(layer.pinDrawer.isPrimaryShowing());
		assertTrue(layer.pinBar.isSecondaryShown());
		tap(layer);
		assertEquals(25, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// back to the last app (home is passed over as set), the face flips
		assertEquals(5, am().getRunningTasks(9).get(0).id);
		assertTrue(layer.pinDrawer.isSecondaryShowing());
		assertFalse(layer.pinBar.isSecondaryShown());
		tap(layer);
		assertEquals(7, am().getRunningTasks(9).get(0).id);
		assertTrue(layer.pinDrawer.isPrimaryShowing());
		assertTrue(layer.pinBar.isSecondaryShown());
		assertEquals(OverlayState.MINIMIZED, layer.state);
		// the service ends: the task poll stops and the pin goes
		TaskPoller hub = service.getGestureController().hub;
		assertTrue(hub.running);
		controller.destroy();
		assertFalse(hub.running);
		idle(1000);
		assertFalse(windows().contains(layer.container));
	}

	@Test
	public void dragAndThrowSettleAtAnEdgeClearOfOtherPins() {
		tasks(task(3, "com.example.home"));
		start(null);
		PinLayer a = pin(7, "com.example.app");
		PinLayer b = pin(5, "com.example.mail");
		// the second pin appears below the first
		assertEquals(a.params.y + a.getSizePx(), b.params.y);
		// slow drag to the left half: it slides to the left edge; side and height are saved
		drag(b, 100, 200, true);
		idle(2000);
		assertEquals(OverlayState.MINIMIZED, b.state);
		assertEquals(edges(b).left, b.params.x);
		assertEquals(190, b.params.y);
		assertTrue(AppSettings.isLastPinWasLeft());
		assertEquals((190f - edges(b).top) / (edges(b).bottom - edges(b).top), AppSettings.getLastPinHeightFactor(), 0.001f);
		// dropped onto it, the other pin moves clear of it on the same edge
		drag(a, 100, 215, true);
		idle(2000);
		assertEquals(edges(a).left, a.params.x);
		assertTrue(Math.abs(a.params.y - b.params.y) >= a.getSizePx());
		// a quick throw released on the left half crosses the screen to the right edge
		drag(a, 110, a.params.y + 10, false);
		idle(2000);
		assertEquals(OverlayState.MINIMIZED, a.state);
		assertEquals(edges(a).right, a.params.x);
		assertFalse(AppSettings.isLastPinWasLeft());
		// with throwing off a quick release on the right half slides back to the right edge
		pref(R.string.pref_key_disable_throwing, true);
		drag(a, 200, a.params.y + 10, false);
		idle(2000);
		assertEquals(edges(a).right, a.params.x);
	}

	@Test
	public void dropOnTopZoneOpensQuickSettingsAndOnBottomZoneUnpins() {
		tasks(task(3, "com.example.home"));
		start(null);
		PinLayer layer = pin(7, "com.example.app");
		DropZones zones = service.getPinManager().dropZones;
		Point start = layer.getPosition(new Point());
		long t = press(layer, 160, 10);
		assertTrue(zones.settingsZone.activated);
		assertFalse(zones.closeZone.activated);
		lift(layer, t, 160, 10);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(PinQuickSettings.class.getName(), settings.getComponent().getClassName());
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// the pin went back to where it was
		assertEquals(start, layer.getPosition(new Point()));
		assertEquals(OverlayState.MINIMIZED, layer.state);

		t = press(layer, 160, 465);
		assertTrue(zones.closeZone.activated);
		assertFalse(zones.settingsZone.activated);
		lift(layer, t, 160, 465);
		assertEquals(OverlayState.CLOSED, layer.state);
		assertTrue(service.getPinManager().pins.isEmpty());
		assertFalse(windows().contains(layer.container));
		assertEquals(AttachState.DETACHED, service.getPinManager().state);
	}

	@Test
	public void pinFollowsItsTaskPreferencesAndOrientation() {
		tasks(task(3, "com.example.home"), task(5, "com.example.mail"));
		start(null);
		PinLayer layer = pin(7, "com.example.app");
		assertTrue(layer.pinDrawer.isSecondaryShowing());
		// pinning switched to mail; the pinned app comes to the front, then another one again
		tasks(task(7, "com.example.app"), task(5, "com.example.mail"), task(3, "com.example.home"));
		idle(300);
		assertTrue(layer.pinDrawer.isPrimaryShowing());
		tasks(task(5, "com.example.mail"), task(7, "com.example.app"), task(3, "com.example.home"));
		idle(300);
		assertTrue(layer.pinDrawer.isSecondaryShowing());
		tasks(task(7, "com.example.app"), task(5, "com.example.mail"), task(3, "com.example.home"));
		idle(300);
		// one-sided pins hide while their app is in front and come back when it leaves
		pref(R.string.pref_key_one_sided_pins, true);
		idle(1000);
		assertEquals(OverlayState.HIDDEN, layer.state);
		assertFalse(windows().contains(layer.container));
		tasks(task(5, "com.example.mail"), task(7, "com.example.app"), task(3, "com.example.home"));
		idle(1000);
		assertEquals(OverlayState.MINIMIZED, layer.state);
		assertTrue(windows().contains(layer.container));
		pref(R.string.pref_key_one_sided_pins, false);
		tasks(task(7, "com.example.app"), task(5, "com.example.mail"), task(3, "com.example.home"));
		idle(300);
		assertTrue(layer.pinDrawer.isPrimaryShowing());

		// pin size and distance to the edge re-lay the pin
		pref(R.string.pref_key_pin_size, PinSize.SMALL.label);
		idle(1500);
		assertEquals((int) (PinSize.SMALL.size * app.getResources().getDisplayMetrics().density), layer.params.width);
		pref(R.string.pref_key_pin_distance_to_edge, 0.5f);
		idle(1500);
		assertEquals(OverlayState.MINIMIZED, layer.state);
		assertEquals(edges(layer).right, layer.params.x);
		assertEquals(320 + layer.params.width / 2 - layer.params.width, layer.params.x);

		// turned to landscape: the pin moves to the new right edge
		RuntimeEnvironment.setQualifiers("+land");
		service.onConfigurationChanged(app.getResources().getConfiguration());
		idle(1500);
		assertEquals(OverlayState.MINIMIZED, layer.state);
		assertEquals(service.getPinManager().getScreenSize(new Point()).x + layer.params.width / 2 - layer.params.width, layer.params.x);
		assertTrue(service.getPinManager().getScreenSize(new Point()).x > 320);

		// the pinned app finishes: with remove-on-finish its pin closes
		pref(R.string.pref_key_remove_on_task_finish, true);
		tasks(task(5, "com.example.mail"), task(3, "com.example.home"));
		idle(1000);
		assertEquals(OverlayState.CLOSED, layer.state);
		assertTrue(service.getPinManager().pins.isEmpty());
	}

	@Test
	public void slideStartsWithTheTimeTheStepBeforeOverran() {
		LinearMotion slide = new LinearMotion(0, 300);
		Transformation t = new Transformation();
		// the step before ended 50 ms ago: a 300 ms slide over 300 px is 50 px along
		assertEquals(-1, slide.advance(50, 1000, t));
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		assertEquals(50f, m[Matrix.MTRANS_X], 0.5f);
		assertEquals(10, slide.advance(50, 1260, t));
	}

	@Test
	public void screenOffClosesPinsWhenSet() {
		tasks(task(3, "com.example.home"));
		start(null);
		PinLayer layer = pin(7, "com.example.app");
		pref(R.string.pref_key_pin_close_on_display_off, false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(1000);
		assertEquals(OverlayState.MINIMIZED, layer.state);
		pref(R.string.pref_key_pin_close_on_display_off, true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(1000);
		assertEquals(OverlayState.CLOSED, layer.state);
		assertFalse(windows().contains(layer.container));
	}

	@Test
	public void requestsDuringADragAreReplayedAfterIt() {
		tasks(task(3, "com.example.home"));
		start(null);
		PinLayer layer = pin(7, "com.example.app");
		long t = press(layer, 200, 200);
		// a new pin size while the pin is held is parked, then applied once it is dropped
		pref(R.string.pref_key_pin_size, PinSize.SMALL.label);
		assertEquals(PendingAction.FULL_INIT, layer.pendingAction);
		assertEquals(1, service.getPinManager().pins.size());
		lift(layer, t, 200, 200);
		assertEquals(OverlayState.MINIMIZED, layer.state);
		assertNull(layer.pendingAction);
		assertEquals((int) (PinSize.SMALL.size * app.getResources().getDisplayMetrics().density), layer.params.width);
		// a close asked for during a drag (a new tasking mode) waits for the drop too
		t = press(layer, 200, 200);
		pref(R.string.pref_key_tasking_mode, TaskingMode.ACCESSIBILITY.code);
		assertEquals(PendingAction.CLOSE, layer.pendingAction);
		lift(layer, t, 200, 200);
		assertEquals(OverlayState.CLOSED, layer.state);
		assertTrue(service.getPinManager().pins.isEmpty());
	}
}
