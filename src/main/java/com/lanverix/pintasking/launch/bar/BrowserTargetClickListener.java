/*
 * Click handler for one browser button on a bar; a click calls the target's activate(), which
 * opens the bar's uri in that browser's activity.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.View;

import com.lanverix.pintasking.launch.chooser.BrowserTarget;

final class BrowserTargetClickListener implements View.OnClickListener {
    final BrowserTarget target;
    final TargetBar bar;

    BrowserTargetClickListener(TargetBar bar, BrowserTarget target) {
        super();
        this.bar = bar;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.activate();
    }
}
