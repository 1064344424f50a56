package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.LaunchMode;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.layout.TaskingMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainPreferences host;

	@Before
	public void forgetCachedTaskPermission() throws Exception {
		Field f = AppSettings.class.getDeclaredField("taskPermissionGranted");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	/** Opens a screen as a tap on its entry in the settings hub does (single pane). */
	private <T extends Fragment> T open(Class<T> type) {
		MainPreferences hub = Robolectric.buildActivity(MainPreferences.class).setup().get();
		PreferenceFragment main = (PreferenceFragment) hub.getFragmentManager().findFragmentById(android.R.id.content);
		shadowOf(app).clearNextStartedActivities();
		PreferenceScreen s = main.getPreferenceScreen();
		for (int i = 0; i < s.getPreferenceCount(); i++) {
			Intent in = s.getPreference(i).getIntent();
			if (in != null && type.getName().equals(in.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT))) {
				click(main, s.getPreference(i));
			}
		}
		host = Robolectric.buildActivity(MainPreferences.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		return find(type);
	}

	private <T extends Fragment> T find(Class<T> type) {
		for (Fragment f : host.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("not shown: " + type);
	}

	static Preference pref(PreferenceFragment f, int key) {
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
			if (a.getItem(i) == p) {
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("not listed: " + p.getKey());
	}

	static void tapRow(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		ShadowLooper.idleMainLooper();
	}

	/** Touches the bar of the latest dialog at one end and lets go. */
	static SeekBar drag(int barId, boolean toEnd) {
		SeekBar bar = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(barId);
		assertTrue(bar.getWidth() > 0);
		float x = toEnd ? bar.getWidth() : 0, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
		return bar;
	}

	static String text(int id) {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
	}

	static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private ComponentName install(String pkg, IntentFilter filter) {
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
		return c;
	}

	private String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	private String stored(int key) {
		return String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getAll().get(app.getString(key)));
	}

	@Test
	public void linkLauncherScreen() throws Exception {
		IntentFilter web = IntentFilter.create(Intent.ACTION_VIEW, "text/html");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		ComponentName browser = install("com.example.browser", web);
		UbexPrefsFragment f = open(UbexPrefsFragment.class);

		click(f, R.string.pref_key_ubex_browser);
		DialogFragment picker = (DialogFragment) host.getFragmentManager().findFragmentByTag("BROWSER_CHOOSER_ID");
		ListView list = (ListView) picker.getView().findViewById(R.id.mu_list_dialog_listView);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);
		assertEquals(browser.flattenToString(), stored(R.string.pref_key_ubex_browser));
		assertNull(host.getFragmentManager().findFragmentByTag("BROWSER_CHOOSER_ID"));
		assertNotNull(pref(f, R.string.pref_key_ubex_browser).getIcon());

		assertEquals("Right", pref(f, R.string.pref_key_ubex_bar_side).getSummary().toString());
		click(f, R.string.pref_key_ubex_bar_side);
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
		assertEquals("L", stored(R.string.pref_key_ubex_bar_side));
		assertEquals("Left", pref(f, R.string.pref_key_ubex_bar_side).getSummary().toString());

		click(f, R.string.pref_key_ubex_toolbar_actions);
		assertEquals("com.lanverix.pintasking.activity.UbexBarActionsSettings", next());
	}

	@Test
	public void ubexModeNeedsAdvancedTaskingAndSettingsFollowMode() {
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
		assertEquals(70, bar.getProgress());
		assertEquals("800 ms", text(R.id.dialog_collector_mode_value));
		assertEquals(800L, AppSettings.getCollectorOpenerPause());

		shadowOf(app).grantPermissions("android.permission.REAL_GET_TASKS");
		AppSettings.setTaskingMode(TaskingMode.ADVANCED);
		click(f, R.string.pref_key_ubex_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ubex_mode_quick_opener).performClick();
		assertEquals(LaunchMode.QUICK_OPENER_MODE, AppSettings.getUbexMode());
		assertEquals(app.getString(R.string.multi_title_ubex_mode_quick_opener), pref(f, R.string.pref_key_ubex_mode).getSummary());
		click(f, R.string.pref_key_ubex_mode_settings);
		drag(R.id.dialog_quick_opener_mode_seekbar, false);
		assertEquals(1L, AppSettings.getQuickOpenerPause());
		assertEquals(800L, AppSettings.getCollectorOpenerPause());
	}

	@Test
	public void setAsDefaultBrowserFollowsTheResolvedHandler() {
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Web");
		android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = other.getPackageName();
		ri.activityInfo.name = other.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://web.example")), ri);
		UbexPrefsFragment f = open(UbexPrefsFragment.class);
		assertEquals(app.getString(R.string.pref_sum_set_as_default_https_browser), pref(f, R.string.pref_key_dummy_set_as_default_https).getSummary());
		click(f, R.string.pref_key_dummy_set_as_default_https);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_everything_fine)));

		assertEquals(app.getString(R.string.pref_sum_not_set_as_default_browser), pref(f, R.string.pref_key_dummy_set_as_default_http).getSummary());
		click(f, R.string.pref_key_dummy_set_as_default_http);
		shadowOf(app).clearNextStartedActivities();
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.other", next());
	}

	@Test
	public void taskSwitchingScreen() {
		TaskSwitchingAndMiscPrefsFragment f = open(TaskSwitchingAndMiscPrefsFragment.class);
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
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS + " null", next());
		click(f, R.string.pref_key_dummy_hide_notification);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName(), next());

		click(f, R.string.pref_key_report_crashes);
		assertFalse(com.lanverix.pintasking.App.loggingEnabled);
		click(f, R.string.pref_key_report_crashes);
		assertTrue(com.lanverix.pintasking.App.loggingEnabled);

		click(f, R.string.pref_key_use_notification_to_pin);
		shadowOf(app).clearStartedServices();
		click(f, R.string.pref_key_use_notification_to_pin);
		assertEquals("com.lanverix.pintasking.MainService", shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void taskingModeDialogAndSkipAnimation() {
		TaskSwitchingAndMiscPrefsFragment f = open(TaskSwitchingAndMiscPrefsFragment.class);
		CheckBoxPreference skip = (CheckBoxPreference) pref(f, R.string.pref_key_skip_animation);
		shadowOf(app).clearNextStartedActivities();
		click(f, R.string.pref_key_tasking_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tasking_mode_advanced).performClick();
		assertEquals("com.lanverix.pintasking.activity.HelperInstaller", next());
		assertNotEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());

		shadowOf(app).grantPermissions("android.permission.REAL_GET_TASKS");
		click(f, R.string.pref_key_tasking_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tasking_mode_advanced).performClick();
		assertEquals(TaskingMode.ADVANCED, AppSettings.getTaskingMode());
		assertEquals(app.getString(R.string.multi_title_tasking_mode_advanced), pref(f, R.string.pref_key_tasking_mode).getSummary());
		assertTrue(skip.isEnabled());
		click(f, skip);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_remove_on_task_finish), true).commit();

		click(f, R.string.pref_key_tasking_mode);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tasking_mode_accessibility).performClick();
		assertEquals(TaskingMode.ACCESSIBILITY, AppSettings.getTaskingMode());
		assertFalse(skip.isEnabled());
		assertFalse(skip.isChecked());
		assertFalse(AppSettings.isSkipAnimation());
		assertFalse(AppSettings.isRemoveOnTaskFinish());
		assertTrue(AppSettings.isIgnoreHomeAsLast());
	}
}
