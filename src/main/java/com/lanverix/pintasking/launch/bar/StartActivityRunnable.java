/*
 * A pending action that starts one prepared intent from the bar's service; TargetBar queues it
 * when it opens its dialogs.
 */
package com.lanverix.pintasking.launch.bar;

import android.content.Intent;

final class StartActivityRunnable implements Runnable {
    final Intent intent;
    final TargetBar bar;

    StartActivityRunnable(TargetBar bar, Intent intent) {
        super();
        this.bar = bar;
        this.intent = intent;
    }

    public final void run() {
        bar.service.startActivity(this.intent);
    }
}
