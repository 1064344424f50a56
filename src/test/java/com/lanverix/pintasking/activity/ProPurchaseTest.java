/*
 * Covers the pro purchase paths of MainPreferences and the pro-feature screens. The preference
 * screen sends its query or buy request to MainService, and deliver() runs the last such intent in
 * a real service; the tests then post the results themselves on the default EventBus, CountHolder
 * for the query and PendingIntentEntry for the buy, and check proState, the buy menu item and
 * dialogs. SettingsHubTest.Screens opens the MainPreferences screens. ProFeatureWarning and
 * TestingPeriodOverDialog are checked by the intent each is started with and the buttons in their
 * layouts.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.CountHolder;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.PendingIntentEntry;
import com.lanverix.pintasking.PendingPurchaseHelper;
import com.lanverix.pintasking.PurchaseQueryHelper;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.settings.PinPrefsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProPurchaseTest {

	/** Hands the last MainService intent with {@code action} to the real service, as Android would. */
	private static void deliver(String action) {
		Application app = RuntimeEnvironment.getApplication();
		Intent i, found = null;
		// Drains every queued service start and keeps the last one with the action, so starts left
		// over from earlier can't be picked up by a later deliver.
		while ((i = shadowOf(app).getNextStartedService()) != null)
			if (action.equals(i.getAction())) found = i;
		assertEquals(MainService.class.getName(), found.getComponent().getClassName());
		// Reset so the toast asserted below can only come from this service run.
		ShadowToast.reset();
		ServiceController<MainService> service = Robolectric.buildService(MainService.class, found).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// App.decrypt("") is null, so no billing service is trusted: the code's own toast.
		assertEquals("Pin Tasking: " + app.getString(R.string.dialog_title_helper_installer_failed) + " 137", ShadowToast.getTextOfLatestToast());
		service.destroy();
	}

	/**
	 * Rule from SettingsHubTest that opens MainPreferences screens; its opened list keeps their
	 * controllers so a test can pause and resume a screen.
	 */
	@Rule
	public final SettingsHubTest.Screens screens = new SettingsHubTest.Screens();

	/**
	 * Clicks the view at index among the siblings of the view with resIdBeside.
	 */
	private static void click(Activity a, int resIdBeside, int index) {
		((ViewGroup) a.findViewById(resIdBeside).getParent()).getChildAt(index).performClick();
	}

	@Test
	public void queryAndBuyEndUnpaid() {
		MainPreferences p = screens.open(null);
		deliver("ASSPC");
		// The query helper doesn't connect, so the test posts the query result itself.
		assertFalse(PurchaseQueryHelper.connected);
		assertEquals(0, p.proState);
		// A CountHolder of 0 moves proState from 0 to 1 and leaves pro off.
		EventBus.getDefault().post(new CountHolder(0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, p.proState);
		assertFalse(p.isProEnabled());
		assertTrue(shadowOf(p).clickMenuItem(R.id.action_buy_pro));
		// The buy menu item starts a service intent with the buy action, run here like the query.
		deliver("ASSPBR");
		assertFalse(PendingPurchaseHelper.connected);
		// A PendingIntentEntry of 3 with no intent ends in the something-went-wrong dialog.
		EventBus.getDefault().post(new PendingIntentEntry(3, null));
		ShadowLooper.idleMainLooper();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(p.getString(R.string.dialog_msg_something_went_wrong), shadowOf(d).getMessage().toString());
	}

	@Test
	public void ownedOrFailedQuerySetsProState() {
		MainPreferences p = screens.open(null);
		EventBus.getDefault().post(new CountHolder(0));
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(p).getOptionsMenu().findItem(R.id.action_buy_pro));
		EventBus.getDefault().post(new CountHolder(1));
		ShadowLooper.idleMainLooper();
		// CountHolder(1) gives proState 2 and removes the buy item; CountHolder(3) below gives 3.
		assertEquals(2, p.proState);
		assertNull(shadowOf(p).getOptionsMenu().findItem(R.id.action_buy_pro));
		EventBus.getDefault().post(new CountHolder(3));
		ShadowLooper.idleMainLooper();
		assertEquals(3, p.proState);
	}

	@Test
	public void cancelledPurchaseResetsProSettingsAndShowsBuy() {
		MainPreferences p = screens.open(null);
		PreferenceManager.getDefaultSharedPreferences(p).edit().putBoolean(p.getString(R.string.pref_key_swipe_pad_use_homescreen_action), true).commit();
		// A cancelled result for request code 1001 puts proState back to 1, turns off the
		// homescreen setting stored above and shows the buy item again.
		p.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, p.proState);
		assertFalse(AppSettings.isSwipePadUseHomescreenAction());
		assertNotNull(shadowOf(p).getOptionsMenu().findItem(R.id.action_buy_pro));
	}

	@Test
	public void proFeatureWarningAndTestingPeriodOver() {
		// Each pair is the action the warning starts with and the name of the string resource its
		// text must show.
		String[][] texts = {{"APFMT", "activity_pro_feature_more_tabs"}, {"APFMP", "activity_pro_feature_more_pins"}, {"APFSTL", "activity_pro_feature_switch_assist_action"}};
		ProFeatureWarning w = null;
		for (String[] t : texts) {
			w = Robolectric.buildActivity(ProFeatureWarning.class, new Intent(t[0])).setup().get();
			int id = w.getResources().getIdentifier(t[1], "string", w.getPackageName());
			assertEquals(w.getString(id), ((android.widget.TextView) w.findViewById(R.id.activity_pro_feature_text)).getText().toString());
		}
		// Child 2 beside the text closes without starting anything; child 1 below starts
		// MainPreferences with action ABP.
		click(w, R.id.activity_pro_feature_text, 2);
		assertTrue(w.isFinishing());
		assertNull(shadowOf(w).getNextStartedActivity());
		w = Robolectric.buildActivity(ProFeatureWarning.class, new Intent("APFMP")).setup().get();
		click(w, R.id.activity_pro_feature_text, 1);
		assertTrue(w.isFinishing());
		Intent buy = shadowOf(w).getNextStartedActivity();
		assertEquals("ABP", buy.getAction());
		assertEquals(MainPreferences.class.getName(), buy.getComponent().getClassName());
		// Opening the screen with that intent starts the service, and its buy request is delivered
		// like any other.
		assertTrue(screens.open(buy).serviceStarted);
		deliver("ASSPBR");

		TestingPeriodOverDialog t = Robolectric.buildActivity(TestingPeriodOverDialog.class).setup().get();
		// The second child of the dialog's root layout asks to delete this app's package and
		// closes the dialog.
		ViewGroup content = (ViewGroup) t.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		Intent uninstall = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.lanverix.pintasking", uninstall.getDataString());
		assertTrue(t.isFinishing());
	}

	@Test
	public void notProSubScreenShowsTipThatBuys() {
		Intent sub = new Intent(RuntimeEnvironment.getApplication(), MainPreferences.class);
		sub.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PinPrefsFragment.class.getName());
		MainPreferences p = screens.open(sub);
		EventBus.getDefault().post(new CountHolder(0));
		ShadowLooper.idleMainLooper();
		// Pausing and resuming the sub-screen after the query result, then idling two seconds,
		// lets the tip popup appear.
		screens.opened.get(0).pause().resume();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(p.popupWindow.isShowing());
		// Tapping the tip sends the buy request and clears the popup field.
		p.popupWindow.getContentView().performClick();
		deliver("ASSPBR");
		assertNull(p.popupWindow);
	}
}
