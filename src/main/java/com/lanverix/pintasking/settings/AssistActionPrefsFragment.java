/*
 * Settings screen for the assist action. It loads its preferences from XML, attaches click
 * listeners to the homescreen-action and default-assist preferences, and provides static helpers
 * that open an app picker or the default assist app's details. It keeps the two homescreen-action
 * preferences in step with the pro unlock state, the skip-unpinnable-tasks setting and the chosen
 * component. onCreate disables them for users without pro. For pro users, updatePreferences
 * enables them unless tasks are skipped and shows the chosen app's icon. Changes to either of
 * those two keys re-run that update.
 */
package com.lanverix.pintasking.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.OwnComponents;

public class AssistActionPrefsFragment extends ProAwarePrefsFragment {

    private Preference homescreenPref;
    private Preference useHomescreenPref;

    static void showHomescreenActionDialog(AssistActionPrefsFragment fragment) {
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // Any earlier dialog under this tag is removed in the same transaction, so two pickers
        // never stack.
        Fragment previous = fragment.getFragmentManager().findFragmentByTag("ASSIST_ACTION_DIALOG");
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.addToBackStack(null);
        AppPickerDialogFragment dialog = new AppPickerDialogFragment();
        dialog.resolverIntent = new Intent(Intent.ACTION_ASSIST);
        dialog.prefKeyResId = R.string.pref_key_assist_action_homescreen_action;
        dialog.titleResId = R.string.multi_title_choose_assist_action;
        // DialogFragment.show commits the given transaction.
        dialog.show(transaction, "ASSIST_ACTION_DIALOG");
    }

    private void updatePreferences() {
        // Without pro nothing changes here; onCreate has already disabled both preferences.
        if (isProUnlocked()) {
            boolean hide = AppSettings.isSkipUnpinnableTasks();
            useHomescreenPref.setEnabled(!hide);
            homescreenPref.setEnabled(!hide);

            try {
                // If the stored component's app is no longer installed, getActivityIcon throws
                // NameNotFoundException, which is logged and the current icon is kept.
                ComponentName action = AppSettings.getAssistActionHomescreenAction();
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
    }

    static void showDefaultAssistAppDetails(AssistActionPrefsFragment fragment) {
        ResolveInfo info = fragment.getActivity().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_ASSIST), PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            ComponentName defaultAssist = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // Only another app can be the default assist handler to open
            if (!defaultAssist.equals(OwnComponents.ASSIST_ACTIVITY)) {
                Intent intent = AppSettings.createAppDetailsIntent(defaultAssist.getPackageName());
                // NEW_TASK starts the app details screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } else {
                fragment.showNoDefaultAppToast();
            }
        } else {
            // No resolvable assist handler at all also gets the toast.
            fragment.showNoDefaultAppToast();
        }
    }

    final void showNoDefaultAppToast() {
        App.showToast(getActivity(), getActivity().getString(R.string.toast_no_default_app));
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_screen_assist_action);
        homescreenPref = findPreference(getString(R.string.pref_key_assist_action_homescreen_action));
        homescreenPref.setOnPreferenceClickListener(new AssistActionClickListener(this));

        findPreference(getString(R.string.pref_key_dummy_pintasking_default_assist_action)).setOnPreferenceClickListener(
                new AssistActionDefaultAppClickListener(this)
        );

        useHomescreenPref = findPreference(getString(R.string.pref_key_assist_action_use_homescreen_action));

        if (!isProUnlocked()) {
            useHomescreenPref.setIcon(R.drawable.ic_pro);
            useHomescreenPref.setEnabled(false);
            homescreenPref.setEnabled(false);
        }

        updatePreferences();
    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        String homescreenActionKey = getResources().getString(
                R.string.pref_key_assist_action_homescreen_action
        );
        String skipUnpinnableKey = getResources().getString(
                R.string.pref_key_skip_unpinnable_tasks
        );
        if (key.equals(homescreenActionKey)) {
            updatePreferences();
        } else if (key.equals(skipUnpinnableKey)) {
            // Turning skip-unpinnable on resets the use-homescreen setting and unchecks its box so
            // the screen shows the reset value; turning it off leaves that setting alone.
            if (AppSettings.isSkipUnpinnableTasks()) {
                AppSettings.resetAssistActionUseHomescreenAction();
                ((CheckBoxPreference) useHomescreenPref).setChecked(false);
            }
            updatePreferences();
        }
    }
}
