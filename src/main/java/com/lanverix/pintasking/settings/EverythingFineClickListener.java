/*
 * Shows the everything-fine toast through App.showToast, using the context given at construction,
 * and returns true so the preference click counts as handled.
 */
package com.lanverix.pintasking.settings;

import android.content.Context;
import android.preference.Preference;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.R;

final class EverythingFineClickListener implements Preference.OnPreferenceClickListener {

    private final Context context;

    public EverythingFineClickListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        App.showToast(context, context.getString(R.string.toast_everything_fine));
        return true;
    }
}
