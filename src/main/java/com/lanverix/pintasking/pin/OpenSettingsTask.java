/*
 * Opens the PinQuickSettings activity from the service after finishDragDelayed's delay. NEW_TASK
 * is needed because a Service has no activity task to start into; EXCLUDE_FROM_RECENTS keeps it
 * out of recents.
 */
package com.lanverix.pintasking.pin;

import android.content.Intent;

import com.lanverix.pintasking.activity.PinQuickSettings;

final class OpenSettingsTask implements Runnable {
    final AbstractPin pin;

    OpenSettingsTask(AbstractPin pin) {
        this.pin = pin;
    }

    @Override
    public final void run() {
        Intent settingsIntent = new Intent(this.pin.service, PinQuickSettings.class);
        settingsIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        this.pin.service.startActivity(settingsIntent);
    }
}
