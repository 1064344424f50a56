package com.lanverix.pintasking.activity;

import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.CountHolder;
import com.lanverix.pintasking.HelperStatusEvent;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.ToggleFlag;
import com.lanverix.pintasking.settings.PinPrefsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityScratchTest {
	@Test
	public void buyMenu() {
		MainPreferences p = Robolectric.buildActivity(MainPreferences.class).setup().get();
		ShadowLooper.idleMainLooper();
		EventBus.getDefault().post(new CountHolder(0));
		ShadowLooper.idleMainLooper();
		assertEquals(1, p.proState);
		assertNotNull(shadowOf(p).getOptionsMenu().findItem(R.id.action_buy_pro));
		shadowOf(p).clickMenuItem(R.id.action_buy_pro);
		Intent s; String last = null;
		while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) last = s.getAction();
		assertEquals("ASSPBR", last);
		System.out.println("ANCHOR " + p.findViewById(R.id.action_buy_pro));
	}

	@Test
	public void subScreen() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainPreferences.class);
		i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PinPrefsFragment.class.getName());
		i.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		MainPreferences p = Robolectric.buildActivity(MainPreferences.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		Fragment f = p.getFragmentManager().findFragmentById(android.R.id.content);
		System.out.println("CONTENT " + f);
		assertFalse(f instanceof MainPreferencesFragment);
	}

	@Test
	public void intro() {
		Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
		assertEquals(9, intro.pager.getAdapter().getCount());
		for (int k = 1; k < 8; k++) { intro.pager.setCurrentItem(k, false); ShadowLooper.idleMainLooper(); }
		assertFalse(intro.isFinishing());
		intro.onBackPressed();
		assertEquals(6, intro.pager.getCurrentItem());
		intro.pager.setCurrentItem(8, false); ShadowLooper.idleMainLooper();
		assertTrue(intro.isFinishing());
		assertTrue(AppSettings.isIntroduced());
		System.out.println("NEXT " + shadowOf(intro).getNextStartedActivity());
		// recreate: pages restored
		ActivityController<Intro> c = Robolectric.buildActivity(Intro.class).setup();
		c.get().pager.setCurrentItem(3, false); ShadowLooper.idleMainLooper();
		c.recreate();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void barActionsRecreate() {
		ActivityController<UbexBarActionsSettings> c = Robolectric.buildActivity(UbexBarActionsSettings.class).setup();
		c.recreate();
	}

	@Test
	public void helperRemove() {
		HelperInstaller h = Robolectric.buildActivity(HelperInstaller.class).setup().get();
		EventBus.getDefault().post(new HelperStatusEvent(true, true, true));
		ShadowLooper.idleMainLooper();
		h.onRemoveClick(null);
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(h.isFinishing());
		EventBus.getDefault().post(new ToggleFlag(true));
		ShadowLooper.idleMainLooper();
		System.out.println("DLG " + ShadowDialog.getLatestDialog() + " " + ShadowDialog.getLatestDialog().isShowing());
		EventBus.getDefault().post(new HelperStatusEvent(false, false, false));
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog nd = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		nd.findViewById(R.id.dialog_not_rooted_flashables).performClick();
		System.out.println("FLASH " + shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void ubex() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.REAL_GET_TASKS");
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_ubex_browser), "com.example.browser/.Main").commit();
		com.lanverix.pintasking.MainService ms = Robolectric.buildService(com.lanverix.pintasking.MainService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.lanverix.pintasking.MainService.class), ms.onBind(null));
		Intent v = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://example.com/a"));
		UbexLauncher l = Robolectric.buildActivity(UbexLauncher.class, v).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("UBEX finishing=" + l.isFinishing() + " act=" + shadowOf(l).getNextStartedActivity());
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) System.out.println("UBEX SERVICE " + s.getAction() + " " + s.getData());
	}
}
