/*
 * Empty OK listener for the prerender pause dialog. Pressing the button only closes the dialog.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

final class PrerenderOkListener implements DialogInterface.OnClickListener {
    final UbexPrefsFragment fragment;

    PrerenderOkListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface d, int i) {}
}
