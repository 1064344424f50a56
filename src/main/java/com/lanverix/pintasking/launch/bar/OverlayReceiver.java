package com.lanverix.pintasking.launch.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hides the panel when the screen turns off. Registered while the panel's window is added.
 */
final class OverlayReceiver extends BroadcastReceiver {
    final OverlayPanel overlay;

    OverlayReceiver(OverlayPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.overlay.hide();
    }
}
