/*
 * Posted one second after a SwitchGuard starts; if the guard is still waiting for its task when
 * this runs, it shows a toast warning that the switch is delayed.
 */
package com.lanverix.pintasking.layout;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.R;

final class SwitchDelayWarning implements Runnable {
    final SwitchGuard guard;
    final TaskSwitcher owner;

    SwitchDelayWarning(SwitchGuard guard, TaskSwitcher owner) {
        this.guard = guard;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!this.guard.done)
            App.showToast(this.guard.owner.service, this.guard.owner.service.getString(R.string.toast_app_switch_delay_warning));
    }
}
