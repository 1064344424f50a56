/*
 * Opens a browser picker dialog when the browser preference is tapped. It removes any picker
 * already present under the same tag, then shows a new AppPickerDialogFragment. The picker is
 * configured with a view intent for an https page, the pref_key_ubex_browser key and a title;
 * UbexPrefsFragment watches that key to refresh the browser icon.
 */
package com.lanverix.pintasking.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.lanverix.pintasking.R;

final class UbexBrowserClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;

    UbexBrowserClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final boolean onPreferenceClick(Preference p) {

        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();

        // Removing an earlier picker with the same tag in the same transaction keeps at most one
        // chooser on screen.
        Fragment prev = fragment.getFragmentManager().findFragmentByTag("BROWSER_CHOOSER_ID");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back button undo this transaction.
        ft.addToBackStack(null);

        AppPickerDialogFragment dialogFrag = new AppPickerDialogFragment();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An http(s) URI combined with the text/html type describes a web page for the picker's
        // resolver intent.
        intent.setDataAndTypeAndNormalize(Uri.parse("https://web.example"), "text/html");
        dialogFrag.resolverIntent = intent;
        dialogFrag.prefKeyResId = R.string.pref_key_ubex_browser;
        dialogFrag.titleResId = R.string.dialog_title_default_browser;
        // Showing through the transaction commits it, which applies the removal of the old picker
        // and the tag together.
        dialogFrag.show(ft, "BROWSER_CHOOSER_ID");

        return true;
    }
}
