package com.lanverix.pintasking.swipepad;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipePadTest {
	@Test
	public void explore() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_swipe_pad_state), true).commit();
		MainService s = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
		ShadowLooper.idleMainLooper();
		WindowManager wm = (WindowManager) s.getSystemService(Context.WINDOW_SERVICE);
		System.out.println("VIEWS " + ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews());
		View pad = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().get(0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pad.getLayoutParams();
		System.out.println("LP " + lp + " mode=" + PreferenceManager.getDefaultSharedPreferences(app).getAll());
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.baseActivity = t.topActivity = new ComponentName("com.example.app", "com.example.app.Main");
		t.id = 7;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(t));
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		System.out.println("VIEWS2 " + ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews() + " vib=" + shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		System.out.println("vib=" + shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
		System.out.println("vib=" + shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
		ShadowLooper.idleMainLooper();
		System.out.println("PINS " + s.getPinManager().pins + " views " + ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews());
	}
}
