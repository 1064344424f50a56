/*
 * On a dialog button press, starts the intent supplied at construction from the fragment's
 * activity. It then shows the clear-defaults toast, which appears over the screen that was just
 * opened.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.R;

final class UbexClearDefaultsDialogListener implements DialogInterface.OnClickListener {
    final UbexPrefsFragment fragment;
    final Intent intent;

    UbexClearDefaultsDialogListener(UbexPrefsFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().startActivity(intent);
        App.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.toast_clear_defaults));
    }
}
