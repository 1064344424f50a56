/*
 * Runs MainService under Robolectric to check the swipe pad. The pad is the strip window the
 * service adds. The tests cover how a drag past a threshold pins the front task or switches to
 * another one, and how the blacklist, settings, lock screen, user switches, rotation and boot show
 * or remove it. setUp turns the pad on and puts APP_A on top, so a test can change preferences
 * before start() and then find the pad over APP_A. The helpers fake the task list, find the pad
 * among the window manager's views, send touches, and advance the paused main looper by a given
 * time plus 100 ms.
 */
package com.lanverix.pintasking.swipepad;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Transformation;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.ServiceStarter;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.anim.ChainedAnimation;
import com.lanverix.pintasking.animation.ProgressSource;
import com.lanverix.pintasking.animation.ScaleSlideAnimation;
import com.lanverix.pintasking.layout.PinInfo;
import com.lanverix.pintasking.settings.SwipePadPrefsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwipePadTest.TaskMover.class)
public class SwipePadTest {
	/** Records the task that ActivityManager is asked to bring to the front. */
	@Implements(ActivityManager.class)
	public static class TaskMover extends ShadowActivityManager {
		/**
		 * Static, so the test can read it without reaching the shadow instance. setUp resets it to
		 * -1, which means no task was moved; each later call overwrites the id.
		 */
		static int moved;

		@Implementation
		protected void moveTaskToFront(int taskId, int flags, Bundle options) {
			// Replaces the system call, so the task order set by tasks() stays as it was.
			moved = taskId;
		}
	}

	public static final ComponentName APP_A = new ComponentName("com.example.a", "com.example.a.Main");
	static final ComponentName APP_B = new ComponentName("com.example.b", "com.example.b.Main");
	public static final ComponentName HOME = new ComponentName("com.example.home", "com.example.home.Home");
	public static final ComponentName CHOSEN = new ComponentName("com.example.cam", "com.example.cam.Cam");

	Application app;
	ServiceController<MainService> service;
	int width, height;

	@Before
	public void setUp() {
		// With the choreographer paused, frames run only as the main looper's clock is advanced
		// through idle().
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
		TaskMover.moved = -1;
		// commit() writes at once, so a service started afterwards reads these values.
		prefs().putBoolean(key(R.string.pref_key_swipe_pad_state), true)
				.putString(key(R.string.pref_key_tasking_mode), "A").commit();
		// APP_A gets id 7 and APP_B gets id 8; the switch test expects 8, the task under the top
		// one.
		tasks(APP_A, APP_B);
		android.graphics.Point size = new android.graphics.Point();
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		width = size.x;
		height = size.y;
	}

	@After
	public void tearDown() {
		// armedPadShrinksTowardTheMiddleOfItsWindow never starts a service, so service is still
		// null there.
		if (service != null) service.destroy();
		// Sticky events live in the default EventBus singleton and would otherwise carry into the
		// next test.
		EventBus.getDefault().removeAllStickyEvents();
	}

	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	/**
	 * Preference keys come from string resources, the same ones used with R.string elsewhere.
	 */
	String key(int id) {
		return app.getString(id);
	}

	/** Installs HOME as the home screen and CHOSEN as the activity a home-screen action may start. */
	public static void installHomeAndChosen() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(HOME);
		// The MAIN, HOME and DEFAULT filter lets a home-intent query resolve to HOME. CHOSEN only
		// needs to exist so it can be started.
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(HOME, home);
		shadowOf(pm).addActivityIfNotPresent(CHOSEN);
	}

	/** Sets the running tasks, the first on top. */
	public static void tasks(ComponentName... top) {
		Application app = RuntimeEnvironment.getApplication();
		List<ActivityManager.RunningTaskInfo> list = new ArrayList<>();
		for (ComponentName c : top) {
			ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
			t.baseActivity = t.topActivity = c;
			// Ids rise from 7 in list order, so tasks(HOME, APP_B) gives HOME 7 and APP_B 8.
			t.id = 7 + list.size();
			list.add(t);
		}
		// setTasks replaces the whole list, so a later call changes which app is in front at the
		// service's next look.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(list);
	}

	static void idle(long ms) {
		// The extra 100 ms means idle(0) still runs work posted with a short delay; idle(1000)
		// advances 1.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 100));
	}

	MainService start() {
		// Flags 0 and start id 1. idle(0) then lets work posted during startup add the pad.
		service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		idle(0);
		return service.get();
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** The pad's strip: the touchable system-error window. */
	ViewGroup pad() {
		for (View v : windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
			// Only a touchable TYPE_SYSTEM_ERROR view matches. A null result is what the tests
			// read as the pad being hidden.
			if (lp.type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) return (ViewGroup) v;
		}
		return null;
	}

	static void touch(View v, int action, float y) {
		// Both times are 0 and x is fixed at 10, so only the action and y vary between events.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	/** Whether a vibration is running; then lets it run out. */
	boolean vibrated() {
		// This is read before idling, so it reflects a vibration started by the touches just sent.
		boolean on = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
		idle(50);
		return on;
	}

	/** A full gesture from the pad down to fraction of the screen height. */
	void swipe(float fraction) {
		View pad = pad();
		// y 5 starts inside the strip. For example, fraction 0.9 ends at 90% of the height, past
		// the 0.6 threshold the first test names.
		touch(pad, MotionEvent.ACTION_DOWN, 5);
		touch(pad, MotionEvent.ACTION_MOVE, fraction * height);
		touch(pad, MotionEvent.ACTION_UP, fraction * height);
		idle(1000);
	}

	void send(String action) {
		// idle(0) lets the service's receivers handle the broadcast before the caller asserts.
		app.sendBroadcast(new Intent(action));
		idle(0);
	}

	@Test
	public void padPinsTheCurrentTaskOnlyWhenReleasedPastTheThreshold() {
		// Position "C" is the middle third: for a width of 1080, the strip is 360 wide at x 360.
		prefs().putString(key(R.string.pref_key_swipe_pad_position), "C")
				.putBoolean(key(R.string.pref_key_swipe_pad_half_height), true).commit();
		MainService s = start();
		View pad = pad();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pad.getLayoutParams();
		assertEquals(width / 3, lp.width);
		assertEquals(width / 3, lp.x);
		// The half-height option gives half the status bar height.
		assertEquals(App.getStatusBarHeight(app) / 2, lp.height);

		// short of the threshold (0.6): the overlay comes and goes, nothing is pinned
		touch(pad, MotionEvent.ACTION_DOWN, 5);
		assertTrue(vibrated());
		// A touch adds a second window next to the strip; after the release below it is gone
		// again.
		assertEquals(2, windows().size());
		touch(pad, MotionEvent.ACTION_MOVE, 0.5f * height);
		// 0.5 of the height is short of the threshold, so the move gives no vibration.
		assertFalse(vibrated());
		touch(pad, MotionEvent.ACTION_UP, 0.5f * height);
		idle(1000);
		assertEquals(1, windows().size());
		assertTrue(s.getPinManager().pins.isEmpty());

		// armed, then back above the threshold: disarmed again
		touch(pad, MotionEvent.ACTION_DOWN, 5);
		vibrated();
		touch(pad, MotionEvent.ACTION_MOVE, 0.9f * height);
		// Crossing the threshold gives a vibration both going down and coming back up.
		assertTrue(vibrated());
		touch(pad, MotionEvent.ACTION_MOVE, 0.3f * height);
		assertTrue(vibrated());
		touch(pad, MotionEvent.ACTION_UP, 0.3f * height);
		idle(1000);
		// armed, then cancelled
		touch(pad, MotionEvent.ACTION_DOWN, 5);
		touch(pad, MotionEvent.ACTION_MOVE, 0.9f * height);
		// A cancel after arming must pin nothing, as the check below shows.
		touch(pad, MotionEvent.ACTION_CANCEL, 0.9f * height);
		idle(1000);
		assertTrue(s.getPinManager().pins.isEmpty());

		swipe(0.9f);
		assertEquals(1, s.getPinManager().getPinInfos().size());
		// The pin goes to the task that was on top, APP_A.
		assertTrue(((PinInfo) s.getPinManager().getPinInfos().get(0)).matchesComponent(APP_A));
	}

	@Test
	public void releaseSwitchesToTheLastTaskOrRunsTheHomeScreenAction() {
		// Action "S" makes a release move a task instead of pinning.
		prefs().putString(key(R.string.pref_key_swipe_pad_action), "S").commit();
		start();
		swipe(0.9f);
		assertEquals(8, TaskMover.moved);

		// home in front and the home-screen action on: the chosen activity starts instead
		installHomeAndChosen();
		// HOME is now on top, with APP_B beneath it as task 8.
		tasks(HOME, APP_B);
		prefs().putBoolean(key(R.string.pref_key_swipe_pad_use_homescreen_action), true)
				.putString(key(R.string.pref_key_swipe_pad_homescreen_action), CHOSEN.flattenToString()).commit();
		TaskMover.moved = -1;
		swipe(0.9f);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CHOSEN, started.getComponent());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// No task move happens when the home-screen action runs.
		assertEquals(-1, TaskMover.moved);

		// the option off: the plain switch again
		prefs().putBoolean(key(R.string.pref_key_swipe_pad_use_homescreen_action), false).commit();
		swipe(0.9f);
		assertEquals(8, TaskMover.moved);
		// getNextStartedActivity consumes what it returns, so null means nothing new was started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void blacklistedAppInFrontKeepsThePadAway() {
		prefs().putStringSet(key(R.string.pref_key_swipe_pad_blacklist), Collections.singleton(APP_A.getPackageName())).commit();
		start();
		// The blacklist is applied when the service checks the front app; three seconds gives time
		// for that to happen.
		idle(3000);
		assertNull(pad());
		tasks(APP_B, APP_A);
		idle(3000);
		assertNotNull(pad());
		// a blacklist changed while the pad shows is watched from then on
		prefs().putStringSet(key(R.string.pref_key_swipe_pad_blacklist), Collections.singleton(APP_B.getPackageName())).commit();
		idle(3000);
		assertNull(pad());
		prefs().putStringSet(key(R.string.pref_key_swipe_pad_blacklist), Collections.<String>emptySet()).commit();
		idle(3000);
		assertNotNull(pad());
		// the settings switch takes the pad away and brings it back
		prefs().putBoolean(key(R.string.pref_key_swipe_pad_state), false).commit();
		// The on/off switch needs no idling, unlike the blacklist, which waits for a later check.
		assertNull(pad());
		prefs().putBoolean(key(R.string.pref_key_swipe_pad_state), true).commit();
		assertNotNull(pad());
	}

	@Test
	public void rotationReLaysTheStrip() {
		MainService s = start();
		RuntimeEnvironment.setQualifiers("+land");
		s.onConfigurationChanged(app.getResources().getConfiguration());
		pad().requestLayout();
		idle(100);
		android.graphics.Point size = new android.graphics.Point();
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		// In landscape the width and height swap, so the new width equals the portrait height.
		assertEquals(height, size.x);
		// With no position set, the strip is a third of the new width.
		assertEquals(size.x / 3, ((WindowManager.LayoutParams) pad().getLayoutParams()).width);
	}

	@Test
	public void armedPadShrinksTowardTheMiddleOfItsWindow() {
		ChainedAnimation frame = new ChainedAnimation();
		ScaleSlideAnimation step = new ScaleSlideAnimation(new ProgressSource() {
			public float getProgress() {
				return 1f;
			}

			public boolean isHeld() {
				return true;
			}
		}, 2f);
		frame.addStep(step);
		// The frame is 360 wide inside a parent 1080 wide and 1920 high.
		frame.initialize(360, 1920, 1080, 1920);
		Transformation t = new Transformation();
		step.advance(-1, 0, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// half size about x 540: the left edge moves in by 270
		assertEquals(0.5f, m[Matrix.MSCALE_X], 0.001f);
		// Scaling by s about x p gives a translation of p times (1 minus s). Here 540 times 0.5 is
		// 270, and 540 is half the parent width.
		assertEquals(270f, m[Matrix.MTRANS_X], 0.5f);
	}

	@Test
	public void demoPlaysWhileTheSwipePadSettingsAreShown() {
		Intent intent = new Intent(app, MainPreferences.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SwipePadPrefsFragment.class.getName())
				.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		// The extras open SwipePadPrefsFragment directly, and setup() creates, starts and resumes
		// the screen.
		ActivityController<MainPreferences> screen = Robolectric.buildActivity(MainPreferences.class, intent).setup();
		start();
		idle(200);
		// One child in the strip while the screen is resumed; it is gone while paused and back
		// after resume.
		assertEquals(1, pad().getChildCount());
		screen.pause();
		idle(200);
		assertEquals(0, pad().getChildCount());
		screen.resume();
		idle(200);
		assertEquals(1, pad().getChildCount());
		screen.pause().stop().destroy();
	}

	@Test
	public void screenLockAndUserSwitchPauseAndResumeThePad() {
		// locked at start: the pad is taken away at once
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		start();
		assertNull(pad());
		// Turning the screen on while the keyguard is locked does not bring the pad back.
		send(Intent.ACTION_SCREEN_ON);
		// another app coming up over the lock screen does not bring it back
		tasks(APP_B, APP_A);
		idle(1000);
		assertNull(pad());
		// Unlocking, shown by USER_PRESENT, brings the pad back.
		send(Intent.ACTION_USER_PRESENT);
		assertNotNull(pad());
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);

		send(Intent.ACTION_SCREEN_OFF);
		assertNull(pad());
		// a move while paused takes effect when the pad comes back
		prefs().putString(key(R.string.pref_key_swipe_pad_position), "R").commit();
		send(Intent.ACTION_SCREEN_ON);
		// Position "R" is the last third: (int)(2 times width/3f), so 720 for a width of 1080.
		assertEquals((int) (2 * (width / 3f)), ((WindowManager.LayoutParams) pad().getLayoutParams()).x);

		send(Intent.ACTION_USER_BACKGROUND);
		assertNull(pad());
		send(Intent.ACTION_SCREEN_ON);
		// While the user is in the background, turning the screen on is not enough;
		// USER_FOREGROUND must come first.
		assertNull(pad());
		send(Intent.ACTION_USER_FOREGROUND);
		send(Intent.ACTION_SCREEN_ON);
		assertNotNull(pad());
	}

	@Test
	public void bootStartsTheServiceWhenAutostartIsOn() {
		// The boot receiver is enabled here, so BOOT_COMPLETED can reach ServiceStarter.
		app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, ServiceStarter.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		// Both autostart and the introduced flag are on for the started case.
		prefs().putBoolean(key(R.string.pref_key_swipe_pad_autostart), true)
				.putBoolean(key(R.string.pref_key_introduced), true).commit();
		send(Intent.ACTION_BOOT_COMPLETED);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		// The service is built from the intent that the boot broadcast queued.
		service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
		idle(0);
		assertNotNull(pad());

		prefs().putBoolean(key(R.string.pref_key_swipe_pad_autostart), false).commit();
		send(Intent.ACTION_BOOT_COMPLETED);
		// With autostart off, the boot broadcast queues no service start.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
