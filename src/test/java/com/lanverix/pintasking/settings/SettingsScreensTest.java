/*
 * Robolectric tests that drive the app's settings screens the way a user would and check the
 * stored preferences, summaries, toasts and started activities or services that result. Most tests
 * start the MainPreferences hub, tap the hub entry for one screen, and start a second host from
 * the intent that tap queued. They then tap preference rows, dialog list rows, buttons and seek
 * bars through the static helpers. State carries between steps through the default
 * SharedPreferences, AppSettings statics, the shadow application's queues of started activities
 * and services, and the default EventBus. host and hostController always point at the newest host,
 * so find and the later steps act on that screen.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.CountHolder;
import com.lanverix.pintasking.SwipePadDemoEvent;
import com.lanverix.pintasking.ServiceStarter;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.LaunchMode;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.PinQuickSettings;
import com.lanverix.pintasking.activity.UbexBarActionsSettings;
import com.lanverix.pintasking.layout.TaskingMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * The Robolectric application; its shadow records started activities and services, and install
	 * and realGetTasks change what its package manager reports.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The newest host; find searches its fragment manager, so it must be reassigned whenever a
	 * host is started or re-created.
	 */
	private MainPreferences host;
	private ActivityController<MainPreferences> hostController;
	private final List<ActivityController<MainPreferences>> opened = new ArrayList<>();

	@Before
	public void forgetCachedTaskPermission() throws Exception {
		// Reached through reflection and set on a null target because it is a static field; each
		// test then starts with it false, whatever an earlier test left.
		Field f = AppSettings.class.getDeclaredField("taskPermissionGranted");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	/** Pauses what the test opened, so no screen stays registered on the shared EventBus. */
	@After
	public void pauseOpened() {
		for (ActivityController<MainPreferences> c : opened) c.pause();
	}

	/**
	 * setup() takes the activity through create and resume, so its fragments exist once this
	 * returns; a null intent gives the hub's default screen.
	 */
	private MainPreferences start(Intent intent) {
		opened.add(hostController = Robolectric.buildActivity(MainPreferences.class, intent).setup());
		return host = hostController.get();
	}

	/** Opens a screen as a tap on its entry in the settings hub does (single pane). */
	private <T extends Fragment> T open(Class<T> type) {
		// The hub is started first, and the started-activity queue is cleared so that the only
		// intent left in it is the one the matching entry's tap queues.
		MainPreferences hub = start(null);
		PreferenceFragment main = (PreferenceFragment) hub.getFragmentManager().findFragmentById(android.R.id.content);
		shadowOf(app).clearNextStartedActivities();
		PreferenceScreen s = main.getPreferenceScreen();
		for (int i = 0; i < s.getPreferenceCount(); i++) {
			Intent in = s.getPreference(i).getIntent();
			if (in != null && type.getName().equals(in.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT))) {
				click(main, s.getPreference(i));
			}
		}
		start(shadowOf(app).getNextStartedActivity());
		// Runs fragment transactions and other posted work before the fragment is looked up.
		ShadowLooper.idleMainLooper();
		return find(type);
	}

	private <T extends Fragment> T find(Class<T> type) {
		// Returns the first fragment of the type in the newest host; the AssertionError fails the
		// test when the screen is absent.
		for (Fragment f : host.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("not shown: " + type);
	}

	static Preference pref(PreferenceFragment f, int key) {
		// Keys are string resources, so the id is turned into its text before the lookup.
		return f.findPreference(f.getString(key));
	}

	static void click(PreferenceFragment f, int key) {
		click(f, pref(f, key));
	}

	/** Taps the row of a preference in the fragment's list. */
	static void click(PreferenceFragment f, Preference p) {
		ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are matched by object identity with the Preference, so only a row in this
			// fragment's top-level list can be tapped; a preference elsewhere fails with its key.
			if (a.getItem(i) == p) {
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				// Idling lets dialogs, summary updates and queued starts from the click happen
				// before the caller checks them.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("not listed: " + p.getKey());
	}

	static void tapRow(ListView lv, int i) {
		// Uses the position as the item id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		ShadowLooper.idleMainLooper();
	}

	/** Touches the bar of the latest dialog at one end and lets go. */
	static SeekBar drag(int barId, boolean toEnd) {
		SeekBar bar = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(barId);
		// A width of zero would mean the bar was never laid out and an end-point touch could not
		// move it.
		assertTrue(bar.getWidth() > 0);
		// Touching at the full width sets the bar to its top value and touching at 0 to its
		// bottom; y is the vertical middle.
		float x = toEnd ? bar.getWidth() : 0, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event at the same point ends the gesture, which is where the dialogs in these
		// tests store their new value.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
		return bar;
	}

	static String text(int id) {
		// Reads a label from whichever alert dialog was shown most recently.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
	}

	static void button(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE; idling runs what the
		// click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static ResolveInfo resolveInfo(String pkg, String name) {
		// Only package and class name are filled in, which is all the resolver checks in these
		// tests read.
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = name;
		return ri;
	}

	private ComponentName install(String pkg, IntentFilter filter) {
		// Registers an activity named after the package plus ".Main" with one intent filter, so
		// queries matching that filter find it; the component is returned for comparisons.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
		return c;
	}

	/** The host grants what a pre-M manifest asks for; a device grants REAL_GET_TASKS to system apps only. */
	private void realGetTasks(boolean requested) {
		// Edits the shadow's live package info in place, so later permission checks see the
		// change.
		String[] asked = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
		for (int i = 0; i < asked.length; i++) {
			// Only an existing entry is changed; false turns it into a name with an extra leading
			// "x" so it no longer matches, and true restores the exact name.
			if (asked[i].endsWith("REAL_GET_TASKS")) asked[i] = (requested ? "" : "x") + "android.permission.REAL_GET_TASKS";
		}
	}

	/** All activities started since the last call, as class names or "action data". */
	private String started() {
		StringBuilder all = new StringBuilder();
		// Drains the queue, so a later call sees only activities started after this one.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			// An explicit intent gives its class name; an implicit one gives action, a space and
			// data, where missing data prints "null".
			all.append(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData()).append(';');
		}
		return all.toString();
	}

	private void assertStarted(String what) {
		String all = started();
		// The trailing ";" makes a match end at an entry boundary; the message lists every start
		// on failure.
		assertTrue(all, all.contains(what + ";"));
	}

	private String stored(int key) {
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(app.getString(key)));
	}

	@Test
	public void linkLauncherScreen() throws Exception {
		// One installed browser that takes https HTML views, so the chooser should list exactly
		// one app.
		IntentFilter web = IntentFilter.create(Intent.ACTION_VIEW, "text/html");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		ComponentName browser = install("com.example.browser", web);
		UbexPrefsFragment f = open(UbexPrefsFragment.class);

		click(f, R.string.pref_key_ubex_browser);
		// Re-creating before using the picker checks that the dialog survives a configuration
		// change; host and f are fetched again because re-creation replaces the activity and its
		// fragments.
		hostController.recreate();
		host = hostController.get();
		f = find(UbexPrefsFragment.class);
		DialogFragment picker = (DialogFragment) host.getFragmentManager().findFragmentByTag("BROWSER_CHOOSER_ID");
		ListView list = (ListView) picker.getView().findViewById(R.id.mu_list_dialog_listView);
		assertEquals(1, list.getAdapter().getCount());
		// Choosing the row stores the flattened component, closes the chooser and gives the
		// preference the app's icon.
		tapRow(list, 0);
		assertEquals(browser.flattenToString(), stored(R.string.pref_key_ubex_browser));
		assertNull(host.getFragmentManager().findFragmentByTag("BROWSER_CHOOSER_ID"));
		assertNotNull(pref(f, R.string.pref_key_ubex_browser).getIcon());

		assertEquals("Right", pref(f, R.string.pref_key_ubex_bar_side).getSummary().toString());
		// Row 0 of the side list stores "L" and changes the summary from "Right" to "Left".
		click(f, R.string.pref_key_ubex_bar_side);
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		assertEquals("L", stored(R.string.pref_key_ubex_bar_side));
		assertEquals("Left", pref(f, R.string.pref_key_ubex_bar_side).getSummary().toString());

		click(f, R.string.pref_key_ubex_toolbar_actions);
		assertStarted("com.lanverix.pintasking.activity.UbexBarActionsSettings");
		// a turn of the device re-creates the screen and its page
		UbexBarActionsSettings bar = Robolectric.buildActivity(UbexBarActionsSettings.class).setup().recreate().get();
		click((PreferenceFragment) bar.getFragmentManager().findFragmentById(R.id.activity_dialog_content), R.string.pref_key_ubex_bar_action_share);
		// Clicking the share switch turns only that action off; the pin action stays on.
		assertFalse(AppSettings.isUbexBarActionShare());
		assertTrue(AppSettings.isUbexBarActionPin());
	}

	@Test
	public void ubexModeNeedsAdvancedTaskingAndSettingsFollowMode() {
		// In accessibility mode the quick opener is refused: a toast, a closed dialog, and the
		// mode stays COLLECTOR_MODE.
		AppSettings.setTaskingMode(TaskingMode.ACCESSIBILITY);
		UbexPrefsFragment f = open(UbexPrefsFragment.class);
		click(f, R.string.pref_key_ubex_mode);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.dialog_ubex_mode_quick_opener).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_ubex_mode_not_available_in_accessibility_mode)));
		assertFalse(d.isShowing());
		assertEquals(LaunchMode.COLLECTOR_MODE, AppSettings.getUbexMode());

		click(f, R.string.pref_key_ubex_mode_settings);
		SeekBar bar = drag(R.id.dialog_collector_mode_seekbar, true);
		// The collector bar's top end reads progress 70, shown and stored as 800 ms.
		assertEquals(70, bar.getProgress());
		assertEquals("800 ms", text(R.id.dialog_collector_mode_value));
		assertEquals(800L, AppSettings.getCollectorOpenerPause());

		// Once ADVANCED is set, the same choice is accepted and the summary shows the quick opener
		// title.
		AppSettings.setTaskingMode(TaskingMode.ADVANCED);
		click(f, R.string.pref_key_ubex_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ubex_mode_quick_opener).performClick();
		assertEquals(LaunchMode.QUICK_OPENER_MODE, AppSettings.getUbexMode());
		assertEquals(app.getString(R.string.multi_title_ubex_mode_quick_opener), pref(f, R.string.pref_key_ubex_mode).getSummary());
		click(f, R.string.pref_key_ubex_mode_settings);
		drag(R.id.dialog_quick_opener_mode_seekbar, false);
		// Dragging the quick-opener bar to its start stores 1 ms, and the collector pause stays at
		// 800, so the two modes keep separate values.
		assertEquals(1L, AppSettings.getQuickOpenerPause());
		assertEquals(800L, AppSettings.getCollectorOpenerPause());
	}

	@Test
	public void setAsDefaultBrowserFollowsTheResolvedHandler() {
		Intent http = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://web.example"));
		// http links resolve to another app, so this app is not the default http handler.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(http, resolveInfo("com.example.other", "com.example.other.Web"));
		UbexPrefsFragment f = open(UbexPrefsFragment.class);
		assertEquals(app.getString(R.string.pref_sum_set_as_default_https_browser), pref(f, R.string.pref_key_dummy_set_as_default_https).getSummary());
		click(f, R.string.pref_key_dummy_set_as_default_https);
		// For https the screen reports success with a toast and needs no further step.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_everything_fine)));

		assertEquals(app.getString(R.string.pref_sum_not_set_as_default_browser), pref(f, R.string.pref_key_dummy_set_as_default_http).getSummary());
		click(f, R.string.pref_key_dummy_set_as_default_http);
		shadowOf(app).clearNextStartedActivities();
		// Confirming the dialog opens the system details page of the current handler's package.
		button(DialogInterface.BUTTON_POSITIVE);
		assertStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.other");

		// no default yet: a sample link (which this app's launcher drops) lets the system ask
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(http, "com.example.other");
		// Links now resolve to the system chooser activity.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(http, resolveInfo("android", "com.android.internal.app.ResolverActivity"));
		// Pausing and resuming the host runs its resume path after the resolver change, before the
		// entry is tapped again.
		hostController.pause().resume();
		click(f, R.string.pref_key_dummy_set_as_default_http);
		Intent sample = shadowOf(app).getNextStartedActivity();
		assertEquals(http.getData(), sample.getData());
		// The sample link carries the same data and an IGNORE_ME extra set to true.
		assertTrue(sample.getBooleanExtra("IGNORE_ME", false));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_make_ubex_default)));
	}

	@Test
	public void taskSwitchingScreen() {
		TaskSwitchingAndMiscPrefsFragment f = open(TaskSwitchingAndMiscPrefsFragment.class);
		// The timeout starts at 2500 ms; the bar's ends give 4000 ms and 1000 ms, and the summary
		// follows the stored value.
		assertEquals("2500 ms", pref(f, R.string.pref_key_incremental_jumping_timeout).getSummary());
		click(f, R.string.pref_key_incremental_jumping_timeout);
		drag(R.id.dialog_incremental_jumping_timeout_seekbar, true);
		assertEquals(4000L, AppSettings.getIncrementalJumpingTimeout());
		assertEquals("4000 ms", text(R.id.dialog_incremental_jumping_timeout_value));
		drag(R.id.dialog_incremental_jumping_timeout_seekbar, false);
		assertEquals(1000L, AppSettings.getIncrementalJumpingTimeout());
		assertEquals("1000 ms", pref(f, R.string.pref_key_incremental_jumping_timeout).getSummary());

		shadowOf(app).clearNextStartedActivities();
		click(f, R.string.pref_key_dummy_window_transition);
		button(DialogInterface.BUTTON_POSITIVE);
		// The development settings intent has no data, so started() writes "null" after the
		// action.
		assertStarted(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS + " null");
		click(f, R.string.pref_key_dummy_hide_notification);
		button(DialogInterface.BUTTON_POSITIVE);
		// Hiding the notification leads to this app's own details page.
		assertStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName());

		click(f, R.string.pref_key_report_crashes);
		// Each click of the crash-report switch flips App.loggingEnabled, first off and then on
		// again.
		assertFalse(com.lanverix.pintasking.App.loggingEnabled);
		click(f, R.string.pref_key_report_crashes);
		assertTrue(com.lanverix.pintasking.App.loggingEnabled);

		click(f, R.string.pref_key_use_notification_to_pin);
		// Services are cleared after the first click, so the check sees only the start caused by
		// turning the switch back on.
		shadowOf(app).clearStartedServices();
		click(f, R.string.pref_key_use_notification_to_pin);
		assertEquals("com.lanverix.pintasking.MainService", shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void taskingModeDialogAndSkipAnimation() {
		// Without the permission, choosing advanced mode starts HelperInstaller and leaves the
		// mode as it was.
		realGetTasks(false);
		TaskSwitchingAndMiscPrefsFragment f = open(TaskSwitchingAndMiscPrefsFragment.class);
		CheckBoxPreference skip = (CheckBoxPreference) pref(f, R.string.pref_key_skip_animation);
		shadowOf(app).clearNextStartedActivities();
		click(f, R.string.pref_key_tasking_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tasking_mode_advanced).performClick();
		assertStarted("com.lanverix.pintasking.activity.HelperInstaller");
		assertNotEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());

		// With the permission listed, the same choice is accepted and skip-animation becomes
		// available.
		realGetTasks(true);
		click(f, R.string.pref_key_tasking_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tasking_mode_advanced).performClick();
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		assertEquals(app.getString(R.string.multi_title_tasking_mode_advanced), pref(f, R.string.pref_key_tasking_mode).getSummary());
		assertTrue(skip.isEnabled());
		click(f, skip);
		// Set straight in the preferences, so the next step can show that leaving advanced mode
		// clears it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_remove_on_task_finish), true).commit();

		click(f, R.string.pref_key_tasking_mode);
		// Choosing accessibility starts LollipopWarning, disables and unchecks skip-animation,
		// turns remove-on-finish off and ignore-home-as-last on.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tasking_mode_accessibility).performClick();
		assertStarted("com.lanverix.pintasking.activity.LollipopWarning");
		assertEquals(TaskingMode.ACCESSIBILITY, AppSettings.getTaskingMode());
		assertFalse(skip.isEnabled());
		assertFalse(skip.isChecked());
		assertFalse(AppSettings.isSkipAnimation());
		assertFalse(AppSettings.isRemoveOnTaskFinish());
		assertTrue(AppSettings.isIgnoreHomeAsLast());
	}

	static void assertLocked(PreferenceFragment f, int... keys) {
		for (int key : keys) {
			// A locked item is disabled and also carries an icon.
			assertFalse(pref(f, key).isEnabled());
			assertNotNull(pref(f, key).getIcon());
		}
	}

	@Test
	public void pinsScreen() {
		PinPrefsFragment f = open(PinPrefsFragment.class);
		// With fresh preferences the tasking mode is ADVANCED, so both task switches start
		// enabled.
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		assertTrue(pref(f, R.string.pref_key_ignore_home_as_last).isEnabled());
		assertTrue(pref(f, R.string.pref_key_remove_on_task_finish).isEnabled());
		assertEquals("Large", pref(f, R.string.pref_key_pin_size).getSummary());
		click(f, R.string.pref_key_pin_size);
		// Row 0 of the size list stores "XS" and turns the summary from "Large" into "Extra
		// small".
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		assertEquals("XS", stored(R.string.pref_key_pin_size));
		assertEquals("Extra small", pref(f, R.string.pref_key_pin_size).getSummary());

		assertEquals("-25 %", pref(f, R.string.pref_key_pin_distance_to_edge).getSummary());
		click(f, R.string.pref_key_pin_distance_to_edge);
		// The top end stores 0.5 and shows "-50 %"; the bottom stores 0 and shows "0 %", so the
		// label is the value times minus 100.
		drag(R.id.dialog_distance_to_edge_seekbar, true);
		assertEquals(0.5f, AppSettings.getPinDistanceToEdge(), 0f);
		assertEquals("-50 %", text(R.id.dialog_distance_to_edge_value));
		drag(R.id.dialog_distance_to_edge_seekbar, false);
		assertEquals(0f, AppSettings.getPinDistanceToEdge(), 0f);
		assertEquals("0 %", pref(f, R.string.pref_key_pin_distance_to_edge).getSummary());

		// The quick-settings activity shows the same pins fragment in its dialog content.
		PinQuickSettings quick = Robolectric.buildActivity(PinQuickSettings.class).setup().get();
		assertTrue(quick.getFragmentManager().findFragmentById(R.id.activity_dialog_content) instanceof PinPrefsFragment);
	}

	@Test
	public void pinSwitchesFollowTaskingMode() {
		// Set before opening, so the screen reads accessibility mode while it builds.
		AppSettings.setTaskingMode(TaskingMode.ACCESSIBILITY);
		PinPrefsFragment f = open(PinPrefsFragment.class);
		assertFalse(pref(f, R.string.pref_key_ignore_home_as_last).isEnabled());
		assertFalse(pref(f, R.string.pref_key_remove_on_task_finish).isEnabled());
	}

	@Test
	public void assistActionScreen() {
		IntentFilter assist = new IntentFilter(Intent.ACTION_ASSIST);
		assist.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName assistant = install("com.example.assistant", assist);
		AssistActionPrefsFragment f = open(AssistActionPrefsFragment.class);
		// The switch has to be on before the assistant picker entry is used.
		CheckBoxPreference use = (CheckBoxPreference) pref(f, R.string.pref_key_assist_action_use_homescreen_action);
		click(f, use);
		click(f, R.string.pref_key_assist_action_homescreen_action);
		// The picker lists only apps that take ACTION_ASSIST, here the one installed app; choosing
		// it stores the component and sets an icon.
		DialogFragment picker = (DialogFragment) host.getFragmentManager().findFragmentByTag("ASSIST_ACTION_DIALOG");
		ListView list = (ListView) picker.getView().findViewById(R.id.mu_list_dialog_listView);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		assertEquals(assistant, AppSettings.getAssistActionHomescreenAction());
		assertNotNull(pref(f, R.string.pref_key_assist_action_homescreen_action).getIcon());

		// Turning skip-unpinnable on turns the homescreen action off and disables it; turning it
		// off again re-enables it but leaves it unchecked.
		click(f, R.string.pref_key_skip_unpinnable_tasks);
		assertFalse(AppSettings.isAssistActionUseHomescreenAction());
		assertFalse(use.isEnabled());
		click(f, R.string.pref_key_skip_unpinnable_tasks);
		assertTrue(use.isEnabled());
		assertFalse(use.isChecked());

		shadowOf(app).clearNextStartedActivities();
		click(f, R.string.pref_key_dummy_pintasking_default_assist_action);
		// The entry opens the details page of the package that handles the assist action.
		assertStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.assistant");
	}

	@Test
	public void swipePadScreen() throws Exception {
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		install("com.example.game", main);
		IntentFilter assist = new IntentFilter(Intent.ACTION_ASSIST);
		assist.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName assistant = install("com.example.assistant", assist);
		SwipePadPrefsFragment f = open(SwipePadPrefsFragment.class);
		// Opening the screen leaves a sticky demo event with enabled set; pausing the host at the
		// end clears it.
		assertTrue(EventBus.getDefault().getStickyEvent(SwipePadDemoEvent.class).enabled);

		assertEquals("Left", pref(f, R.string.pref_key_swipe_pad_position).getSummary());
		click(f, R.string.pref_key_swipe_pad_position);
		// Row 2 stores "R" and row 1 of the action list stores "S", each with its label as
		// summary.
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2);
		assertEquals("R", stored(R.string.pref_key_swipe_pad_position));
		assertEquals("Right", pref(f, R.string.pref_key_swipe_pad_position).getSummary());
		click(f, R.string.pref_key_swipe_pad_action);
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
		assertEquals("S", stored(R.string.pref_key_swipe_pad_action));
		assertEquals("Switch task", pref(f, R.string.pref_key_swipe_pad_action).getSummary());

		click(f, R.string.pref_key_swipe_pad_use_homescreen_action);
		click(f, R.string.pref_key_swipe_pad_homescreen_action);
		// The swipe pad's app picker uses the same fragment tag as the assist screen's.
		DialogFragment picker = (DialogFragment) host.getFragmentManager().findFragmentByTag("ASSIST_ACTION_DIALOG");
		tapRow((ListView) picker.getView().findViewById(R.id.mu_list_dialog_listView), 0);
		assertEquals(assistant, AppSettings.getSwipePadHomescreenAction());

		shadowOf(app).clearStartedServices();
		click(f, R.string.pref_key_swipe_pad_state);
		assertEquals("com.lanverix.pintasking.MainService", shadowOf(app).getNextStartedService().getComponent().getClassName());
		ComponentName starter = new ComponentName(app, ServiceStarter.class);
		click(f, R.string.pref_key_swipe_pad_autostart);
		// The autostart switch turns the ServiceStarter component on and then off again through
		// the package manager.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(starter));
		click(f, R.string.pref_key_swipe_pad_autostart);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(starter));

		click(f, R.string.pref_key_swipe_pad_blacklist);
		// The app list loads off the main thread; this polls for up to 200 rounds of 10 ms, idling
		// the main looper so the result can reach the fragment.
		for (int i = 0; i < 200 && f.loadingDialog != null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog d = (AlertDialog) ((DialogFragment) host.getFragmentManager().findFragmentByTag("BLACKLIST_DIALOG")).getDialog();
		assertEquals(2, d.getListView().getCount());
		// Picks row 0 when its label contains "example" and row 1 otherwise, so the test does not
		// rely on the list's order.
		tapRow(d.getListView(), d.getListView().getItemAtPosition(0).toString().contains("example") ? 0 : 1);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singleton("com.example.game"), AppSettings.getSwipePadBlacklist());

		// Taken out of opened so the @After method does not pause this controller a second time.
		opened.remove(hostController);
		hostController.pause();
		assertFalse(EventBus.getDefault().getStickyEvent(SwipePadDemoEvent.class).enabled);
	}

	@Test
	public void swipePadThresholdKeepsItsOffset() {
		SwipePadPrefsFragment f = open(SwipePadPrefsFragment.class);
		// The shown percentage sits 10 above the bar's progress: progress 50 shows 60 %, and the
		// bottom end stores 0.1 and shows 10 %.
		assertEquals("60 % of the screen", pref(f, R.string.pref_key_swipe_pad_threshold).getSummary());
		click(f, R.string.pref_key_swipe_pad_threshold);
		SeekBar bar = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_swipe_pad_length_bar);
		assertEquals(50, bar.getProgress());
		assertEquals("60 % of the screen", text(R.id.dialog_swipe_pad_length_value));
		drag(R.id.dialog_swipe_pad_length_bar, true);
		// The top end stores 0.9 and shows 90 %.
		assertEquals(0.9f, AppSettings.getSwipePadThreshold(), 1e-6f);
		assertEquals("90 % of the screen", pref(f, R.string.pref_key_swipe_pad_threshold).getSummary());
		drag(R.id.dialog_swipe_pad_length_bar, false);
		assertEquals(0.1f, AppSettings.getSwipePadThreshold(), 1e-6f);
		assertEquals("10 % of the screen", text(R.id.dialog_swipe_pad_length_value));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void headersOpenScreensAndUnpaidAnswerLocksProItems() {
		start(null);
		assertTrue(host.onIsMultiPane());
		// Before the count arrives, the toolbar-actions item is open.
		assertTrue(pref(find(UbexPrefsFragment.class), R.string.pref_key_ubex_toolbar_actions).isEnabled());
		// Posting CountHolder(0) on the EventBus is the event after which the listed items on
		// every screen are expected to be locked.
		EventBus.getDefault().post(new CountHolder(0));
		ShadowLooper.idleMainLooper();
		// Header rows in order: 0 bar screen, 1 pins, 2 swipe pad, 3 assist action, 4 task
		// switching.
		ListView headers = host.getListView();
		tapRow(headers, 1);
		assertLocked(find(PinPrefsFragment.class), R.string.pref_key_pin_size, R.string.pref_key_pin_distance_to_edge,
				R.string.pref_key_pin_close_on_display_off, R.string.pref_key_pin_switch_to_last_on_pinning);
		tapRow(headers, 2);
		assertLocked(find(SwipePadPrefsFragment.class), R.string.pref_key_swipe_pad_threshold, R.string.pref_key_swipe_pad_blacklist,
				R.string.pref_key_swipe_pad_use_homescreen_action, R.string.pref_key_swipe_pad_action);
		tapRow(headers, 3);
		assertLocked(find(AssistActionPrefsFragment.class), R.string.pref_key_assist_action_use_homescreen_action);
		// The assist picker entry is only checked as disabled; its icon is not checked here.
		assertFalse(pref(find(AssistActionPrefsFragment.class), R.string.pref_key_assist_action_homescreen_action).isEnabled());
		tapRow(headers, 4);
		assertLocked(find(TaskSwitchingAndMiscPrefsFragment.class), R.string.pref_key_use_task_history_runner);
		// Going back to the first header shows that the toolbar actions item is now locked too.
		tapRow(headers, 0);
		assertLocked(find(UbexPrefsFragment.class), R.string.pref_key_ubex_toolbar_actions);
	}
}
