/*
 * Button click handler that holds a PinPrefsFragment; its onClick body is empty, so a press adds
 * no action of its own.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

final class PinDialogListener implements DialogInterface.OnClickListener {
    final PinPrefsFragment fragment;

    PinDialogListener(PinPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
