/*
 * Preference screen for the Ubex options: browser, bar side, mode and its settings, toolbar
 * actions, and default http/https handling. onCreate binds each preference to a listener that
 * receives this fragment, and those listeners call back into the package-visible show and open
 * methods defined here. onResume rebuilds the two default-browser rows each time, because the
 * default handler can change outside the app. When the browser preference key changes, its icon is
 * refreshed from the stored component.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.UbexBarActionsSettings;
import com.lanverix.pintasking.launch.bar.Side;

public class UbexPrefsFragment extends ProAwarePrefsFragment {

	/**
	 * Holds the mode dialog shown by showUbexModeDialog, package-visible so listeners in this
	 * package can reach it.
	 */
	AlertDialog modeDialog;
	private Preference modePref;
    private Preference browserPref;
    private Preference httpDefaultPref;
    private Preference httpsDefaultPref;

	/**
	 * Only the three listed modes set a summary, and any other mode leaves the previous text in
	 * place.
	 */
	final void updateModeSummary() {
		switch (AppSettings.getUbexMode()) {

			case QUICK_OPENER_MODE: {
				modePref.setSummary(getString(R.string.multi_title_ubex_mode_quick_opener));
				break;
			}

			case COLLECTOR_MODE: {
				modePref.setSummary(getString(R.string.multi_title_ubex_mode_collector));
				break;
			}

			case CHROME_CUSTOM_TAB: {
				modePref.setSummary(getString(R.string.multi_title_mode_chrome_custom_tabs));
			}
		}
	}
    /**
     * Returns early when no browser is stored. If the stored component cannot be found, the
     * exception is logged and the current icon is kept.
     */
    private void updateBrowserIcon() {
		try {
			ComponentName cmp = AppSettings.getUbexBrowser();
			if (cmp == null) {
				return;
			}
			Drawable icon = getActivity().getPackageManager().getActivityIcon(cmp);
			if (icon != null) {
				browserPref.setIcon(icon);
			}
		} catch (PackageManager.NameNotFoundException e) {
			App.logException(e);
        }
	}

	/**
	 * Builds a VIEW intent for the URI with a boolean IGNORE_ME extra set to true. NEW_TASK lets
	 * it be started from any context.
	 */
	static Intent createViewIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("IGNORE_ME", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		return intent;
	}

	/**
	 * Yes hands the intent to UbexClearDefaultsDialogListener; No goes to
	 * UbexCancelDialogListener.
	 */
	void showClearDefaultsDialog(Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton(android.R.string.yes, new UbexClearDefaultsDialogListener(this, intent));
		builder.setNegativeButton(android.R.string.no, new UbexCancelDialogListener(this));
		builder.setTitle(getActivity().getString(R.string.dialog_title_clear_defaults));
		builder.setMessage(getActivity().getString(R.string.dialog_msg_go_to_app_info));
		builder.show();
	}

	/**
	 * Only the collector and quick-opener options get listeners here, and the shown dialog is kept
	 * in modeDialog.
	 */
	void showUbexModeDialog() {
		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_ubex_mode, null);
		dialogLayout.findViewById(R.id.dialog_ubex_mode_collector)
				.setOnClickListener(new UbexCollectorModeClickListener(this));
		dialogLayout.findViewById(R.id.dialog_ubex_mode_quick_opener)
				.setOnClickListener(new UbexQuickOpenerModeClickListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayout);
		modeDialog = builder.show();
	}

	void showCollectorModeSettingsDialog() {
		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_collector_mode_settings, null);
		SeekBar seekBar = (SeekBar) dialogLayout.findViewById(R.id.dialog_collector_mode_seekbar);
		TextView valueView = (TextView) dialogLayout.findViewById(R.id.dialog_collector_mode_value);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayout);
		builder.setNegativeButton(android.R.string.ok, new UbexDismissDialogListener(this));
		long timeout = AppSettings.getCollectorOpenerPause();
		// progress steps of 10 ms, starting at 100 ms
		int progress = (int) ((timeout - 100L) / 10L);
		valueView.setText(String.valueOf(timeout) + " ms");
		// A maximum of 70 gives a range of 100 to 800 ms. A stored 300 ms gives progress (300 -
		// 100) / 10 = 20. Each key press moves the bar by 10 steps, which is 100 ms.
		seekBar.setMax(70);
		seekBar.setProgress(progress);
		seekBar.setKeyProgressIncrement(10);
		seekBar.setOnSeekBarChangeListener(new UbexCollectorPauseSeekListener(this, valueView));
		builder.show();
	}

	void showQuickOpenerModeSettingsDialog() {
		View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_quick_opener_mode_settings, null);
		SeekBar seekBar = (SeekBar) dialogLayout.findViewById(R.id.dialog_quick_opener_mode_seekbar);
		TextView valueView = (TextView) dialogLayout.findViewById(R.id.dialog_quick_opener_mode_value);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayout);
		builder.setNegativeButton(android.R.string.ok, new UbexNeutralDialogListener(this));
		long timeout = AppSettings.getQuickOpenerPause();
		// progress steps of 1 ms, starting at 1 ms
		int progress = (int) ((timeout - 1L) / 1L);
		valueView.setText(String.valueOf(timeout) + " ms");
		// A maximum of 49 gives a range of 1 to 50 ms. A stored 20 ms gives progress 19, and each
		// key press moves 1 ms.
		seekBar.setMax(49);
		seekBar.setProgress(progress);
		seekBar.setKeyProgressIncrement(1);
		seekBar.setOnSeekBarChangeListener(new UbexQuickOpenerPauseSeekListener(this, valueView));
		builder.show();
	}

	void showPrerenderModeSettingsDialog() {
		View dialogLayout = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_prerender_opener_mode_settings, null);
		SeekBar seekBar = (SeekBar) dialogLayout.findViewById(R.id.dialog_prerender_mode_seekbar);
		TextView valueView = (TextView) dialogLayout.findViewById(R.id.dialog_prerender_mode_value);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayout);
		builder.setNegativeButton(android.R.string.ok, new PrerenderOkListener(this));
		long timeout = AppSettings.getPrerenderOpenerPause();
		// progress steps of 10 ms, starting at 100 ms
		int progress = (int) ((timeout - 100L) / 10L);
		valueView.setText(String.valueOf(timeout) + " ms");
		// Uses the same scale as the collector dialog: 100 to 800 ms in 10 ms steps, with 100 ms
		// per key press.
		seekBar.setMax(70);
		seekBar.setProgress(progress);
		seekBar.setKeyProgressIncrement(10);
		seekBar.setOnSeekBarChangeListener(new UbexPrerenderPauseSeekListener(this, valueView));
		builder.show();
	}

	void openToolbarActionsSettings() {
		startActivity(new Intent(getActivity(), UbexBarActionsSettings.class));
	}

	void showModeNotAvailableToast() {
		App.showToast(getActivity(),
				getActivity().getString(R.string.toast_ubex_mode_not_available_in_accessibility_mode));
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findPreference calls below, which return entries from this XML.
		addPreferencesFromResource(R.xml.pref_screen_ubex);

        // ----- browser -----
        browserPref = findPreference(getString(R.string.pref_key_ubex_browser));
        // browserPref is assigned here because updateBrowserIcon, called later in this method,
        // sets its icon.
        browserPref.setOnPreferenceClickListener(new UbexBrowserClickListener(this));
        httpDefaultPref = findPreference(getString(R.string.pref_key_dummy_set_as_default_http));
        httpsDefaultPref = findPreference(getString(R.string.pref_key_dummy_set_as_default_https));

        // ----- choose bar side -----
        ListPreference pref = (ListPreference) findPreference(getString(R.string.pref_key_ubex_bar_side));
		// The entry values are the labels from Side, so a stored value must be one of them.
		pref.setEntryValues(Side.labels());
		pref.setOnPreferenceChangeListener(new UbexBarSideChangeListener(this, pref));

		Side current = AppSettings.getUbexBarSide();
		int index = current.ordinal();
		// Assumes the string array lists the sides in Side's declaration order. For example,
		// ordinal 1 picks the second entry.
		pref.setSummary(getActivity().getResources().getTextArray(R.array.pref_values_ubex_bar_side)[index]);

        // ----- mode and settings -----
        updateBrowserIcon();

		modePref = findPreference(getString(R.string.pref_key_ubex_mode));
		modePref.setOnPreferenceClickListener(new UbexModeClickListener(this));

        findPreference(getString(R.string.pref_key_ubex_mode_settings))
				.setOnPreferenceClickListener(new UbexModeSettingsClickListener(this));

        //--- secondary actions ---
		Preference secondaryPref = findPreference(getString(R.string.pref_key_ubex_toolbar_actions));
		// The listener is attached even without pro, but the preference is disabled below in that
		// case.
		secondaryPref.setOnPreferenceClickListener(new UbexSecondaryClickListener(this));

        if (!isProUnlocked()) {
			secondaryPref.setEnabled(false);
            secondaryPref.setIcon(R.drawable.ic_pro);
		}

		// Must come after modePref is assigned above, since updateModeSummary writes to it.
		updateModeSummary();
    }

    @Override
	public void onResume() {
		super.onResume();

        // --- ubex as new default browser ---
        Uri httpUri = Uri.parse("http://web.example");
        Preference.OnPreferenceClickListener httpListener;
        // When this app already handles the URI, the row shows a check, and its listener is
        // EverythingFineClickListener.
        if (AppSettings.isOwnComponentUri(httpUri)) {
            httpDefaultPref.setIcon(R.drawable.ic_preference_checked);
            httpDefaultPref.setSummary(R.string.pref_sum_set_as_default_http_browser);
            httpListener = new EverythingFineClickListener(getActivity());
		} else {
			httpDefaultPref.setIcon(R.drawable.ic_preference_not_checked);
            httpDefaultPref.setSummary(R.string.pref_sum_not_set_as_default_browser);
            // Otherwise the row shows the unchecked icon, and tapping it starts the flow for
            // setting this app as the default for the http URI.
            httpListener = new UbexUriDefaultClickListener(this, httpUri);
        }
        httpDefaultPref.setOnPreferenceClickListener(httpListener);

        Uri httpsUri = Uri.parse("https://web.example");
        Preference.OnPreferenceClickListener httpsListener;
        if (AppSettings.isOwnComponentUri(httpsUri)) {
            httpsDefaultPref.setIcon(R.drawable.ic_preference_checked);
            httpsDefaultPref.setSummary(R.string.pref_sum_set_as_default_https_browser);
            httpsListener = new EverythingFineClickListener(getActivity());
        } else {
            httpsDefaultPref.setIcon(R.drawable.ic_preference_not_checked);
            httpsDefaultPref.setSummary(R.string.pref_sum_not_set_as_default_browser);
            // The https row uses UbexUriDefaultPrefClickListener, while the http row uses
            // UbexUriDefaultClickListener.
            httpsListener = new UbexUriDefaultPrefClickListener(this, httpsUri);
        }
        httpsDefaultPref.setOnPreferenceClickListener(httpsListener);
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // check if a specific setting changed and do something...
        if (key.equals(getResources().getString(R.string.pref_key_ubex_browser))) {
			// Fires after the picker from UbexBrowserClickListener stores a new browser under this
			// key.
			updateBrowserIcon();
        }
    }
}
