/*
 * Runs six seconds after a SwitchGuard starts; if its task still has not reached the top, it ends
 * the guard, clears the switching flag and shows a generic error.
 */
package com.lanverix.pintasking.layout;

import com.lanverix.pintasking.App;

final class SwitchTimeout implements Runnable {
    final SwitchGuard guard;
    final TaskSwitcher owner;

    SwitchTimeout(SwitchGuard guard, TaskSwitcher owner) {
        this.guard = guard;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!this.guard.done) {
            this.guard.unregister();
            this.guard.owner.switching = false;
            App.showGenericError(this.guard.owner.service);
        }
    }
}
