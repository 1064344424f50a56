/*
 * A pending action queued by TargetBar.openInTab(). It pins the current browser task in the way
 * the tasking mode dictates, then adds the bar's uri to the service's collector and marks the
 * collector pending. Nothing happens if the mode isn't ready, and a toast is shown when pinning
 * must be skipped.
 */
package com.lanverix.pintasking.launch.bar;

import android.net.Uri;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.PinRequest;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.layout.PinCheck;
import com.lanverix.pintasking.layout.PinInfo;
import com.lanverix.pintasking.pin.PinManager;

import de.greenrobot.event.EventBus;

final class OpenUriRunnable implements Runnable {
    final TargetBar bar;

    OpenUriRunnable(TargetBar bar) {
        super();
        this.bar = bar;
    }

    public final void run() {
        MainService service = bar.service;
        Uri uri = bar.uri;
        if (AppSettings.ensureTaskingModeReady(service)) {
            if (!PinCheck.shouldSkipPin(service)) {
                PinManager pinner = service.getPinManager();
                // Modes other than the two handled here pin nothing, yet the uri is still
                // collected below.
                switch (AppSettings.getTaskingMode()) {
                    case ACCESSIBILITY:
                        EventBus.getDefault().post(new PinRequest(pinner.service, true, true));
                        break;
                    case ADVANCED:
                        PinInfo topTask = pinner.findTopTask(false);
                        // When no top task is found nothing is pinned, but the uri is still
                        // queued.
                        if (topTask != null) {
                            pinner.pinBrowserTask(topTask, true, true);
                        }
                        break;
                }

                service.getUriCollector().add(uri);
                service.getUriCollector().pending = true;
            } else {
                service.getGestureController().showCannotPinToast();
            }
        }

    }
}
