/*
 * Dialog button handler with an empty onClick, so pressing the button triggers no action of its
 * own here.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

final class UbexDismissDialogListener implements DialogInterface.OnClickListener {
    final UbexPrefsFragment fragment;

    UbexDismissDialogListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
