/*
 * Settings screen for the swipe pad. It fills the position and launch-mode lists, has helpers that
 * open dialogs for the homescreen action, the swipe threshold and the blacklist, and keeps the
 * summaries and the homescreen icon current. While the screen is resumed it posts a sticky demo
 * event set to true. On pause it posts false, closes the loading dialog and cancels any
 * app-loading task. Preference changes start the main service when the pad is switched on, and
 * they enable or disable the ServiceStarter component to match the autostart setting.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.SwipePadDemoEvent;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.ServiceStarter;
import com.lanverix.pintasking.swipepad.LaunchMode;
import com.lanverix.pintasking.swipepad.Position;

public class SwipePadPrefsFragment extends ProAwarePrefsFragment {

    private Preference homescreenPref;
    private Preference thresholdPref;
    /**
     * Text appended after every threshold percent.
     */
    String unitSuffix;
    /**
     * Loading dialog shown while blacklist apps load; onPause dismisses it and clears the field.
     */
    ProgressDialog loadingDialog;
    /**
     * Background load started by showBlacklistDialog; onPause cancels it.
     */
    AsyncTask loadAppsTask;

    /**
     * Picker for the swipe pad's homescreen action, offering apps that handle the assist intent.
     */
    static void showHomescreenActionDialog(SwipePadPrefsFragment fragment) {
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // Uses the same dialog tag as the assist-action screen but passes the swipe pad homescreen
        // key.
        Fragment previous = fragment.getFragmentManager().findFragmentByTag("ASSIST_ACTION_DIALOG");
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.addToBackStack(null);
        AppPickerDialogFragment dialog = new AppPickerDialogFragment();
        dialog.resolverIntent = new Intent(Intent.ACTION_ASSIST);
        dialog.prefKeyResId = R.string.pref_key_swipe_pad_homescreen_action;
        dialog.titleResId = R.string.multi_title_choose_assist_action;
        dialog.show(transaction, "ASSIST_ACTION_DIALOG");
    }

    /**
     * The threshold is shown as a whole percent of the screen. For example, 0.35 shows as "35"
     * plus the suffix, and 0.359 rounds to 36.
     */
    final void updateThresholdSummary() {
        int pos = Math.round(100 * AppSettings.getSwipePadThreshold());
        thresholdPref.setSummary(String.valueOf(pos) + unitSuffix);
    }

    /**
     * The seek bar runs from 0 to 80 with an offset of 10, matching a stored threshold of 0.10 to
     * 0.90. This dialog has no title.
     */
    static void showThresholdDialog(SwipePadPrefsFragment fragment) {
        // The layout is inflated with no parent because the dialog builder's setView attaches it.
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_swipe_pad_length_dialog, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.dialog_swipe_pad_length_bar);
        TextView valueView = (TextView) view.findViewById(R.id.dialog_swipe_pad_length_value);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setView(view);
        builder.setNegativeButton(android.R.string.ok, new SwipePadDialogDismissListener(fragment));
        // Example: a stored 0.35 puts the bar at 25 and the label at 35 plus the suffix.
        int pos = Math.round(100 * AppSettings.getSwipePadThreshold());
        valueView.setText(String.valueOf(pos) + fragment.unitSuffix);
        seekBar.setProgress(pos - 10);
        seekBar.setMax(80);
        seekBar.setKeyProgressIncrement(1);
        // The listener is attached last, so setting the starting progress does not call it.
        seekBar.setOnSeekBarChangeListener(new SwipePadSeekListener(fragment, valueView));
        builder.show();
    }

    private void updateHomescreenIcon() {
        try {
            ComponentName action = AppSettings.getSwipePadHomescreenAction();
            // No stored action leaves the current icon; an action whose app was removed throws
            // NameNotFoundException, which is only logged.
            if (action != null) {
                Drawable icon = getActivity().getPackageManager().getActivityIcon(
                        action
                );
                if (icon != null) {
                    homescreenPref.setIcon(icon);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            App.logException(e);
        }
    }

    /**
     * Shows a loading dialog at once and prepares a transaction that replaces any earlier
     * blacklist dialog.
     */
    static void showBlacklistDialog(SwipePadPrefsFragment fragment) {
        // The last argument makes the dialog indeterminate; its title is empty.
        fragment.loadingDialog = ProgressDialog.show(fragment.getActivity(), "",
                fragment.getResources().getString(R.string.dialog_msg_loading_apps), true);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        Fragment previous = fragment.getFragmentManager().findFragmentByTag("BLACKLIST_DIALOG");
        if (previous != null) {
            transaction.remove(previous);
        }
        // The transaction is not committed here; it is handed to the load task along with the
        // fragment.
        transaction.addToBackStack(null);
        // Apps are loaded in the background before the blacklist dialog is shown
        fragment.loadAppsTask = new BlacklistLoadTask(fragment, transaction).execute(new Void[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the preferences load, so the updateThresholdSummary call at the end of
        // onCreate has its suffix.
        unitSuffix = getActivity().getString(R.string.dialog_swipe_pad_of_the_screen);
        addPreferencesFromResource(R.xml.pref_screen_swipe_pad);

        ListPreference positionPref = (ListPreference) findPreference(getString(R.string.pref_key_swipe_pad_position));
        positionPref.setEntryValues(Position.getCodes());
        Position initialPosition = AppSettings.getSwipePadPosition();
        // Ordinals index the display arrays, so each array must follow its enum's declaration
        // order.
        int pos = initialPosition.ordinal();
        positionPref.setSummary(getActivity().getResources().getTextArray(
                R.array.pref_values_swipe_pad_pos)[pos]);
        positionPref.setOnPreferenceChangeListener(new SwipePadPosChangeListener(this, positionPref));

        ListPreference actionPref = (ListPreference) findPreference(getString(R.string.pref_key_swipe_pad_action));
        actionPref.setEntryValues(LaunchMode.getCodes());
        LaunchMode initialAction = AppSettings.getSwipePadAction();
        int actionPos = initialAction.ordinal();
        actionPref.setSummary(getActivity().getResources().getTextArray(
                R.array.pref_values_swipe_pad_actions)[actionPos]);
        actionPref.setOnPreferenceChangeListener(new SwipePadActionChangeListener(this, actionPref));

        homescreenPref = findPreference(getString(R.string.pref_key_swipe_pad_homescreen_action));
        homescreenPref.setOnPreferenceClickListener(new SwipePadHomescreenActionClickListener(this));

        // Shows the stored action's icon before any change event arrives.
        updateHomescreenIcon();

        thresholdPref = findPreference(getString(R.string.pref_key_swipe_pad_threshold));
        thresholdPref.setOnPreferenceClickListener(new SwipePadThresholdClickListener(this));

        Preference blackListPref = findPreference(
                getString(R.string.pref_key_swipe_pad_blacklist));
        blackListPref.setOnPreferenceClickListener(new SwipePadBlacklistClickListener(this));

        // Without pro, the threshold, blacklist, use-homescreen and launch-mode preferences are
        // disabled and marked with the pro icon; the homescreen-action preference stays enabled.
        if (!isProUnlocked()) {
            Preference useHomescreenPref = findPreference(
                    getString(R.string.pref_key_swipe_pad_use_homescreen_action));
            thresholdPref.setIcon(R.drawable.ic_pro);
            thresholdPref.setEnabled(false);
            blackListPref.setIcon(R.drawable.ic_pro);
            blackListPref.setEnabled(false);
            useHomescreenPref.setIcon(R.drawable.ic_pro);
            useHomescreenPref.setEnabled(false);
            actionPref.setIcon(R.drawable.ic_pro);
            actionPref.setEnabled(false);

            // This does not disable the preference; it only makes its view look disabled whenever
            // the preference is disabled.
            homescreenPref.setShouldDisableView(true);
        }


        updateThresholdSummary();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Sticky, so a subscriber that registers later still receives the latest demo state.
        de.greenrobot.event.EventBus.getDefault().postSticky(new SwipePadDemoEvent(false));
        if (loadAppsTask != null) {
            // cancel(false) does not interrupt the background work; it marks the task cancelled so
            // its onPostExecute is skipped.
            loadAppsTask.cancel(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().postSticky(new SwipePadDemoEvent(true));
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        String homescreenActionKey = getResources().getString(
                R.string.pref_key_swipe_pad_homescreen_action);
        // The three keys are read on each change; any other key is ignored.
        String swipePadStateKey = getResources().getString(
                R.string.pref_key_swipe_pad_state);
        String swipePadAutostartKey = getResources().getString(
                R.string.pref_key_swipe_pad_autostart);

        // Switching the pad on starts MainService; switching it off does not stop it here.
        if (key.equals(swipePadStateKey)) {
            if (AppSettings.isSwipePadState()) {
                Intent serviceIntent = new Intent(getActivity(), MainService.class);
                getActivity().startService(serviceIntent);
            }
            // The autostart component is synced on every state change too, not only on autostart
            // changes.
            PackageManager pm = getActivity().getPackageManager();

            ComponentName receiver = new ComponentName(getActivity(),
                    ServiceStarter.class);
            if (AppSettings.isSwipePadAutostart()) {
                // DONT_KILL_APP keeps the app's process alive while the component state changes.
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }

        } else if (key.equals(swipePadAutostartKey)) {

            PackageManager pm = getActivity().getPackageManager();

            ComponentName receiver = new ComponentName(getActivity(),
                    ServiceStarter.class);
            // A disabled component is not started by the system.
            if (AppSettings.isSwipePadAutostart()) {
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }


        } else if (key.equals(homescreenActionKey)) {
            // Refreshes the icon for the newly chosen action.
            updateHomescreenIcon();
        }
    }
}
