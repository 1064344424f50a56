/*
 * Click handler for the bar's more button; it starts OtherBrowserDialog with the bar's uri and
 * hides the bar.
 */
package com.lanverix.pintasking.launch.bar;

import android.view.View;

final class OtherBrowserClickListener implements View.OnClickListener {
    final TargetBar bar;

    OtherBrowserClickListener(TargetBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        this.bar.showOtherBrowserDialog();
    }
}
