/*
 * Closes the dialog when any of its buttons is pressed, by calling dismiss on the DialogInterface
 * passed to the click.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

final class SwipePadDialogDismissListener implements DialogInterface.OnClickListener {
    final SwipePadPrefsFragment fragment;

    SwipePadDialogDismissListener(SwipePadPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
