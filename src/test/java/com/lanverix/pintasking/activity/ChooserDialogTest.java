/*
 * Checks the two link chooser dialogs, OtherBrowserDialog and ShareDialog, against one installed
 * target each: the list shows that target, its favourite box toggles the matching AppSettings list
 * on and off, and tapping the row closes the dialog and starts an intent aimed at the target
 * carrying the link. chooseFirst does the shared steps and reports the favourite states through a
 * two-slot array. The tests then check how the link is carried: as data for the browser, as
 * EXTRA_TEXT for the share.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.launch.LinkLauncherTest;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooserDialogTest {
	static final Uri LINK = Uri.parse("https://example.com/a");
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Clears sticky events on the shared default bus so leftovers from one test can't reach
		// the next.
		EventBus.getDefault().removeAllStickyEvents();
	}

	/** Opens the chooser for the link, ticks the first row's favourite box twice, then taps the row. */
	Intent chooseFirst(Class<? extends Activity> dialog, String label, boolean[] favourite) {
		Activity activity = Robolectric.buildActivity(dialog, new Intent(app, dialog).setData(LINK)).setup().get();
		// Runs posted work so the list is filled and laid out; getChildAt(0) below needs the row
		// view to exist.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.mu_list_dialog_listView);
		// Exactly one row is expected: the single target the test installed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(label, ((TextView) list.getChildAt(0).findViewById(R.id.favorable_list_entry_textView)).getText().toString());
		CheckBox box = list.getChildAt(0).findViewById(R.id.favorable_list_entry_favoriteBox);
		box.performClick();
		// favourite[0] records whether the first click added one component to the list belonging
		// to this dialog; favourite[1] records whether the second click emptied it again. A box
		// that only adds or only removes fails one of the two slots.
		favourite[0] = dialog == OtherBrowserDialog.class ? AppSettings.getBrowserComponents().size() == 1 : AppSettings.getQuickShareComponents().size() == 1;
		box.performClick();
		favourite[1] = dialog == OtherBrowserDialog.class ? AppSettings.getBrowserComponents().isEmpty() : AppSettings.getQuickShareComponents().isEmpty();
		shadowOf(list).performItemClick(0);
		// Tapping a row must close the dialog as well as start the intent returned below.
		assertTrue(activity.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void otherBrowserDialogListsBrowsersButThisAppAndOpensTheLink() {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		LinkLauncherTest.installBrowser(browser);
		boolean[] favourite = new boolean[2];
		Intent open = chooseFirst(OtherBrowserDialog.class, "org.example.browser.Main", favourite);
		assertTrue(favourite[0]);
		assertTrue(favourite[1]);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(browser, open.getComponent());
		assertEquals(LINK, open.getData());
	}

	@Test
	public void shareDialogListsShareTargetsAndSendsTheLink() throws Exception {
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		LinkLauncherTest.install(mail, send);
		boolean[] favourite = new boolean[2];
		Intent shared = chooseFirst(ShareDialog.class, "org.example.mail.Send", favourite);
		assertTrue(favourite[0]);
		assertTrue(favourite[1]);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(mail, shared.getComponent());
		assertEquals(LINK.toString(), shared.getStringExtra(Intent.EXTRA_TEXT));
		// The link goes only as text; the share intent carries no data URI.
		assertNull(shared.getData());
	}
}
