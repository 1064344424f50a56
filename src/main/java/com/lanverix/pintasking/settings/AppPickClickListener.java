/*
 * Saves the activity picked in the app picker as a flattened component name, stored under the
 * dialog's preference key in the default shared preferences, then closes the dialog. The component
 * comes from the clicked row's tag.
 */
package com.lanverix.pintasking.settings;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

final class AppPickClickListener implements AdapterView.OnItemClickListener {
    final AppPickerDialogFragment dialog;

    AppPickClickListener(AppPickerDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Depends on AppListAdapter having tagged each row view with its ActivityInfo.
        ActivityInfo activityInfo = (ActivityInfo) view.getTag();
        ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(dialog.getActivity());
        SharedPreferences.Editor prefEditor = pref.edit();
        // flattenToString joins package and class into one string that
        // ComponentName.unflattenFromString can turn back.
        String flattenName = componentName.flattenToString();
        prefEditor.putString(dialog.getActivity().getString(dialog.prefKeyResId), flattenName);
        prefEditor.apply();
        dialog.dismiss();
    }
}
