package com.lanverix.pintasking.layout;

import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.os.Looper;

import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.pin.PinTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.lanverix.pintasking.pin.PinTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PinTest.Tasks.class)
public class TaskSwitchTest {
	ServiceController<MainService> controller;
	int startId;

	@Before
	public void setUp() {
		setUpHome();
	}

	TaskSwitcher start(String action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainService.class).setAction(action);
		if (controller == null) controller = Robolectric.buildService(MainService.class, intent).create();
		send(action);
		idle(100);
		return controller.get().getGestureController();
	}

	/** The intent as the system delivers it; the host's own startCommand would also run every animation to its end. */
	void send(String action) {
		controller.get().onStartCommand(new Intent(RuntimeEnvironment.getApplication(), MainService.class).setAction(action), 0, ++startId);
	}

	static int top() {
		return am().getRunningTasks(9).get(0).id;
	}

	static RunningTaskInfo own() {
		RunningTaskInfo t = task(11, "x");
		t.baseActivity = TaskSwitcher.SWITCH_LAST_TASK;
		return t;
	}

	@Test
	public void switchSkipsOwnPinnedAndHomeTasksAsSet() {
		tasks(task(5, "com.example.mail"), task(3, "com.example.home"), task(4, "com.example.music"));
		start(null);
		start("ASTPJ");
		idle(1500);
		// in app 7, the switch action's own task above it; mail is pinned, home is passed over
		tasks(own(), task(7, "com.example.app"), task(5, "com.example.mail"), task(3, "com.example.home"), task(4, "com.example.music"));
		start("ASTSJ");
		assertEquals(4, top());
		// pinned tasks count when they are not to be skipped
		pref(R.string.pref_key_skip_pinned_tasks_on_switch, false);
		tasks(own(), task(7, "com.example.app"), task(5, "com.example.mail"), task(3, "com.example.home"), task(4, "com.example.music"));
		start("ASTSJ");
		assertEquals(5, top());
		// only home below: nothing to switch to
		tasks(task(7, "com.example.app"), task(3, "com.example.home"));
		start("ASTSJ");
		assertEquals(7, top());
		toast(R.string.toast_could_not_find_last_task);
	}

	@Test
	public void repeatedSwitchesJumpFurtherBackWhileTheHintRuns() {
		pref(R.string.pref_key_use_task_history_runner, true);
		pref(R.string.pref_key_skip_animation, true);
		tasks(task(1, "a.one"), task(2, "a.two"), task(3, "a.three"), task(4, "a.four"));
		TaskSwitcher switcher = start(null);
		send("ASTSJ");
		assertEquals(2, top());
		AnimatedOverlay hint = switcher.hint;
		assertTrue(windows().contains(hint.container));
		frames(hint);
		// again while the hint strip runs: one task further back each time
		send("ASTSJ");
		assertEquals(3, top());
		frames(hint);
		send("ASTSJ");
		assertEquals(4, top());
		assertSame(hint, switcher.hint);
		assertEquals(3, hint.counter);
		// the hint runs out: it is removed and the next switch goes back one task again
		idle(3000);
		assertNull(switcher.hint);
		assertFalse(windows().contains(hint.container));
		send("ASTSJ");
		assertEquals(3, top());
	}

	/** Runs the strip's first frames, as the screen draws it. */
	static void frames(AnimatedOverlay hint) {
		for (int i = 0; i < 20 && !hint.animation.hasStarted(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(hint.animation.hasStarted());
	}

	@Test
	public void pollerRunsOneLoopAfterAQuickUnregisterAndRegister() {
		final int[] polls = {0};
		TaskListener listener = new TaskListener() {
			@Override
			public void onTasksChanged(List<RunningTaskInfo> tasks) {
				polls[0]++;
			}
		};
		tasks(task(1, "a.one"));
		TaskPoller poller = new TaskPoller(RuntimeEnvironment.getApplication());
		poller.register(listener, 1);
		idle(10);
		poller.unregister(listener);
		poller.register(listener, 1);
		idle(1000);
		assertTrue("polls " + polls[0], polls[0] >= 10 && polls[0] <= 13);
	}
}
