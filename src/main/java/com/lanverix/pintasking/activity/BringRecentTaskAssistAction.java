/*
 * Handles the assist gesture by sending an intent with a fixed action string to MainService,
 * starting the service if it is not running.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;

import com.lanverix.pintasking.MainService;

public class BringRecentTaskAssistAction extends AssistActionActivity {

    @Override final void performAction() {
        Intent serviceIntent = new Intent(this, MainService.class);
        serviceIntent.setAction("ASTSJ");
        startService(serviceIntent);
    }
}
