/*
 * Base preference fragment for the settings screens. It keeps track of whether the pro features
 * are unlocked and listens for shared-preference changes only while resumed, leaving subclasses to
 * implement onSharedPreferenceChanged. On resume, if pro is locked and the last pro tip is older
 * than one minute, it schedules PopupTipRunnable to run one second later. On start it switches the
 * action bar to show an up arrow when the host PreferenceActivity is in single-pane layout.
 */
package com.lanverix.pintasking.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.PopupTipRunnable;

/**
 * This class extends preference fragment to add the pro logic
 */

public abstract class ProAwarePrefsFragment
        extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate only when the host is a MainPreferences. It stays null under any other host,
     * which is the case the fallback in isProUnlocked covers.
     */
    private MainPreferences preferencesActivity;

    /**
     * Asks the hosting MainPreferences if available, otherwise the stored settings
     */
    final boolean isProUnlocked() {
        if (preferencesActivity != null) {
            return preferencesActivity.isProEnabled();
        } else {
            return AppSettings.isUbexSupported();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof MainPreferences) {
            preferencesActivity = (MainPreferences) getActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume, so subclass
        // onSharedPreferenceChanged only runs while the fragment is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);

        if (preferencesActivity != null) {
            final MainPreferences activity = preferencesActivity;

            // Pro users never get the tip, and the timestamp is not checked at all.
            if (activity.isProEnabled()) {
                return;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor ed = prefs.edit();

            // A default of 0 means the check below passes on the first resume.
            long lastTime = prefs.getLong("last_time_pro_tip", 0);
            long now = System.currentTimeMillis();

            // Throttles the tip to once a minute. For example, lastTime 100000 and now 130000
            // gives 100000 >= 70000, so the method returns. At now 160001 the tip is scheduled.
            if (lastTime >= now - (1 * 60000)) {
                return;
            }

            Handler handler = new Handler();
            // A no-argument Handler uses the calling thread's looper, which is the UI thread in
            // onResume. The runnable receives the editor, the current time and the handler.
            handler.postDelayed(new PopupTipRunnable(activity, ed, now, handler), 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // enable the back button in the action bar
        Activity act = getActivity();
        if (act instanceof PreferenceActivity) {
            // In multi-pane layout the header list stays visible, so the up arrow is only enabled
            // in single-pane mode.
            if (!((PreferenceActivity) act).onIsMultiPane()) {

                // enable the back button in the action bar
                if (!((PreferenceActivity) act).onIsMultiPane()) {
                    final ActionBar bar = getActivity().getActionBar();
                    if (bar != null) {
                        // Hides the app icon and shows the up arrow in its place.
                        bar.setDisplayShowHomeEnabled(false);
                        bar.setDisplayHomeAsUpEnabled(true);
                    }
                }
            }
        }
    }
}
