/*
 * Handles a click on the default-handler preference for a URI. If AppSettings can build an app
 * details intent for it, the fragment shows its clear-defaults dialog with that intent. Otherwise
 * the URI is opened with a view intent and the make-default toast is shown.
 */
package com.lanverix.pintasking.settings;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

final class UbexUriDefaultClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;
    final Uri uri;

    UbexUriDefaultClickListener(UbexPrefsFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = AppSettings.createAppDetailsIntent(uri);
        // A null intent from createAppDetailsIntent selects the fallback path below.
        if (intent != null) {
            fragment.showClearDefaultsDialog(intent);
        } else {
            fragment.getActivity().startActivity(UbexPrefsFragment.createViewIntent(uri));
            App.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.toast_make_ubex_default));
        }
        // Both branches return true, so the click counts as handled.
        return true;
    }
}
