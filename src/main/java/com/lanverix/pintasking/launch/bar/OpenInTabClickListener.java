/*
 * Click handler for the bar's tabs button; openInTab() queues the pinning as a pending action and
 * hides the bar.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.View;

final class OpenInTabClickListener implements View.OnClickListener {
    final TargetBar bar;

    OpenInTabClickListener(TargetBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.bar.openInTab();
    }
}
