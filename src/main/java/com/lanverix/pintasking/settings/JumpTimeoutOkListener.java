/*
 * Button listener for the incremental jumping timeout dialog. It is attached as the negative
 * button with an OK label, and its body is empty, so the click only closes the dialog.
 */
package com.lanverix.pintasking.settings;

import android.content.DialogInterface;

final class JumpTimeoutOkListener implements DialogInterface.OnClickListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;

    JumpTimeoutOkListener(TaskSwitchingAndMiscPrefsFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(DialogInterface d, int w) {}
}
