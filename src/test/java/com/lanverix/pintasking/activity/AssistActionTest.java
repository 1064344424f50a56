/*
 * Drives the two assist-gesture activities under Robolectric and checks where each sends its work:
 * an action intent to MainService, an activity chosen for the home screen, or the warning screen.
 * Each test seeds the task list through SwipePadTest.tasks, fires the assist intent through
 * assist(), then reads the next started service or activity off the application's shadow. setUp
 * stores "A" as the tasking mode before every test, so only the last test, which overwrites it
 * with "D", reaches the warning.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.PinInfo;
import com.lanverix.pintasking.swipepad.SwipePadTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistActionTest {

	/**
	 * The test application; its shadow queues every service and activity the code under test
	 * starts, which the assertions pull in order.
	 */
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs().putString(app.getString(R.string.pref_key_tasking_mode), "A").commit();
	}

	/**
	 * Returns a new editor on the default preferences; callers must commit, because the activities
	 * read the values as soon as they start.
	 */
	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	/** Starts the activity as the assist gesture does and checks that it is gone at once. */
	void assist(Class<? extends Activity> type) {
		Intent intent = new Intent(Intent.ACTION_ASSIST);
		boolean routed = false;
		// Checks that the manifest routes ACTION_ASSIST to this activity, so the test also fails
		// if the intent filter is lost; with |= any one matching resolver is enough.
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(intent, 0)) {
			routed |= r.activityInfo.name.equals(type.getName());
		}
		assertTrue(routed);
		// setup() runs create, start and resume; by then the activity must already have called
		// finish(), as it does its work without staying on screen.
		Activity activity = Robolectric.buildActivity(type, intent.setClassName(app, type.getName())).setup().get();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Takes the oldest service start not yet read, so calls must follow the order in which the
	 * activity started services.
	 */
	Intent nextService(String action) {
		Intent sent = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), sent.getComponent().getClassName());
		assertEquals(action, sent.getAction());
		return sent;
	}

	@Test
	public void pinActionPinsTheTaskBelow() {
		SwipePadTest.tasks(TaskSwitcher.PIN_CURRENT_TASK, SwipePadTest.APP_A);
		assist(PinCurrentTaskAssistAction.class);
		Intent sent = nextService("ASTPJ");
		// Delivers the captured intent to a real MainService; idling the main looper for 500 ms
		// lets work the service posts within that time run before the pins are read.
		ServiceController<MainService> service = Robolectric.buildService(MainService.class, sent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		List pins = service.get().getPinManager().getPinInfos();
		assertEquals(1, pins.size());
		assertTrue(((PinInfo) pins.get(0)).matchesComponent(SwipePadTest.APP_A));
		service.destroy();
	}

	@Test
	public void switchActionAsksForTheLastTask() {
		SwipePadTest.tasks(TaskSwitcher.SWITCH_LAST_TASK, SwipePadTest.APP_A);
		assist(SwitchToLastTaskAssistAction.class);
		nextService("ASTSJ");
		// the pro check (isUbexSupported) lets it pass: no ProFeatureWarning
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void homeShowingStartsTheChosenActivityOrWarns() {
		SwipePadTest.installHomeAndChosen();
		SwipePadTest.tasks(TaskSwitcher.SWITCH_LAST_TASK, SwipePadTest.HOME, SwipePadTest.APP_A);
		prefs().putBoolean(app.getString(R.string.pref_key_assist_action_use_homescreen_action), true)
				.putString(app.getString(R.string.pref_key_assist_action_homescreen_action), SwipePadTest.CHOSEN.flattenToString()).commit();

		// HOME follows the switcher entry in the task list, so the activity starts the chosen
		// component with ACTION_VIEW and sends no service intent.
		assist(SwitchToLastTaskAssistAction.class);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SwipePadTest.CHOSEN, started.getComponent());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertNull(shadowOf(app).getNextStartedService());

		// nothing chosen: the plain action, and the toast says so
		prefs().remove(app.getString(R.string.pref_key_assist_action_homescreen_action)).commit();
		// endsWith allows for the prefix the toast puts ahead of the message string.
		assist(PinCurrentTaskAssistAction.class);
		nextService("ASTPJ");
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_no_home_action_set)));
	}

	@Test
	public void withoutATaskingModeOnlyTheWarningOpens() {
		prefs().putString(app.getString(R.string.pref_key_tasking_mode), "D").commit();
		assist(PinCurrentTaskAssistAction.class);
		// Only the warning screen opens, and no service intent goes out.
		assertEquals(LollipopWarning.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
