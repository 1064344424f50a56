/*
 * Assist-gesture activity: without Ubex support, it shows ProFeatureWarning with APFSTL in a fresh
 * task. With support, it starts MainService with action ASTSJ.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;

public class SwitchToLastTaskAssistAction extends AssistActionActivity{

    @Override
    final void performAction() {
        if (!AppSettings.isUbexSupported()) {
            Intent intent = new Intent(this, ProFeatureWarning.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("APFSTL");

            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainService.class);
            intent.setAction("ASTSJ");
            startService(intent);
        }
    }
}
