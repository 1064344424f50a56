/*
 * Robolectric tests that drive the MainPreferences settings activity through its list rows and
 * check what each row opens: sub-screen intents, other activities and dialogs. The Screens rule
 * builds each activity, idles the main looper, and pauses every opened screen when the test ends.
 * click finds a row by its title in whichever list is on screen, and lastStarted drains the
 * started-activity queue to get the newest intent. Tests run single-pane unless a config qualifier
 * makes the screen xlarge-land.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverix.pintasking.R;
import com.lanverix.pintasking.settings.PinPrefsFragment;
import com.lanverix.pintasking.settings.UbexPrefsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

	/** Opens settings screens and pauses them after the test, so no screen stays registered on the shared EventBus. */
	static final class Screens extends ExternalResource {
		/**
		 * Controllers are kept in the order they were opened, so after() can pause each one,
		 * including sub-screens opened from an intent.
		 */
		final List<ActivityController<MainPreferences>> opened = new ArrayList<>();

		MainPreferences open(Intent intent) {
			opened.add(Robolectric.buildActivity(MainPreferences.class, intent).setup());
			// Runs posted work so the fragments are attached before a test reads them through
			// fragments().
			ShadowLooper.idleMainLooper();
			// The controller just added is last in the list, so this returns the activity that was
			// just opened.
			return opened.get(opened.size() - 1).get();
		}

		@Override
		protected void after() {
			for (ActivityController<MainPreferences> c : opened) c.pause();
		}
	}

	@Rule
	public final Screens screens = new Screens();

	private static List<Fragment> fragments(Activity a) {
		return a.getFragmentManager().getFragments();
	}

	/** Clicks the row titled {@code title} in the shown list (the main fragment's, or the headers), as a tap would. */
	private static void click(MainPreferences a, String title) {
		// In single-pane mode the rows live in the first fragment's list under android.R.id.list,
		// so fragment 0 must be the one on screen.
		ListView list = a.isMultiPane() ? a.getListView() : (ListView) fragments(a).get(0).getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Rows are Preferences in a fragment's list and Headers in the multi-pane header list;
			// any other item type fails the cast.
			CharSequence t = item instanceof Preference ? ((Preference) item).getTitle() : ((PreferenceActivity.Header) item).title;
			if (title.contentEquals(t)) {
				// Passes no view, with both position and id set to the row index.
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached only when no row's title matched.
		fail("no row " + title);
	}

	private static Intent lastStarted(Activity a) {
		Intent i, last = null;
		while ((i = shadowOf(a).getNextStartedActivity()) != null) last = i;
		return last;
	}

	/**
	 * Depth-first search that returns the first WebView found, or null if the tree holds none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		return null;
	}

	@Test
	public void singlePaneListOpensSubScreenInstallerAndIntro() {
		MainPreferences p = screens.open(null);
		assertFalse(p.isMultiPane());
		assertTrue(fragments(p).get(0) instanceof MainPreferencesFragment);
		click(p, "Pins");
		Intent sub = lastStarted(p);
		assertEquals(PinPrefsFragment.class.getName(), sub.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		// The sub-screen intent is opened as a second screen; with EXTRA_SHOW_FRAGMENT it should
		// show only that one fragment.
		List<Fragment> shown = fragments(screens.open(sub));
		assertEquals(1, shown.size());
		assertTrue(shown.get(0) instanceof PinPrefsFragment);
		// The first screen's list is still used after the sub-screen was opened from it.
		click(p, "Root helper installer");
		assertEquals(HelperInstaller.class.getName(), lastStarted(p).getComponent().getClassName());
		click(p, "Intro");
		Intent intro = lastStarted(p);
		assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
		// Masks the flags so the test checks only that the NEW_TASK bit is set, whatever other
		// flags are present.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intro.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void multiPaneShowsHeadersAndAbout() {
		MainPreferences p = screens.open(null);
		assertTrue(p.isMultiPane());
		// Nine headers are expected in the multi-pane header list.
		assertEquals(9, p.getListAdapter().getCount());
		assertTrue(fragments(p).get(0) instanceof UbexPrefsFragment);
		click(p, "About");
		TextView first = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_about_first_line);
		assertEquals("Pin Tasking 1.0.9", first.getText().toString());
	}

	@Test
	public void aboutReportsBugAndShowsDebugFromTenthOpening() {
		MainPreferences p = screens.open(null);
		// Each pass opens a new About dialog. The debug button stays GONE on openings 1 to 9 and
		// is VISIBLE on the tenth, when i is 10.
		for (int i = 1; i <= 10; i++) {
			click(p, "About");
			View debug = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_about_debug_button);
			assertEquals(i < 10 ? View.GONE : View.VISIBLE, debug.getVisibility());
		}
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, about.findViewById(R.id.dialog_about_consume_pro_button).getVisibility());
		about.findViewById(R.id.dialog_about_report_bug).performClick();
		Intent mail = lastStarted(p);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
		assertEquals("Pin Tasking Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.dialog_about_debug_button).performClick();
		boolean logged = false;
		// The OR keeps the result true once any entry under the "test" tag matches, whatever
		// entries follow it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) logged |= "direct error".equals(item.msg);
		assertTrue(logged);
		try {
			// The debug button also posts work that throws when the looper runs it, so idling must
			// throw; the fail line is reached only if nothing is thrown.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			fail("the crash test should throw");
		} catch (RuntimeException e) {
			assertEquals("test exception", e.getMessage());
		}
	}

	@Test
	public void licencesListFourNoticesWithCcBy40() {
		MainPreferences p = screens.open(null);
		click(p, "Licences");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The notices are read from the last loadDataWithBaseURL call on the WebView found inside
		// the dialog's decor view.
		String html = shadowOf(webView(d.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
		for (String s : new String[]{"Android Support Library", "EventBus", "RootTools", "Material Design Icons", "Creative Commons Attribution 4.0", "Apache License"})
			assertTrue(s, html.contains(s));
	}
}
