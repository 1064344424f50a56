/*
 * Click handler for the bar's share button; it starts ShareDialog with the bar's uri and hides the
 * bar.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final TargetBar bar;

    ShareClickListener(TargetBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.bar.showShareDialog();
    }
}
