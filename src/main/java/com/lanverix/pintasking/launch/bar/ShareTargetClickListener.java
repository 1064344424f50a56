/*
 * Click handler for one share button on a bar; a click calls activate(), which sends the uri as
 * plain text to that target's activity.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.View;

import com.lanverix.pintasking.launch.chooser.ShareTarget;

final class ShareTargetClickListener implements View.OnClickListener {
    final ShareTarget target;
    final TargetBar bar;

    ShareTargetClickListener(TargetBar bar, ShareTarget target) {
        super();
        this.bar = bar;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.activate();
    }
}
