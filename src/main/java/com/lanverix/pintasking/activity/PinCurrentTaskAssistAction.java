/*
 * Assist-gesture activity whose only work is starting MainService with action ASTPJ.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;

import com.lanverix.pintasking.MainService;

public class PinCurrentTaskAssistAction extends AssistActionActivity {

    @Override
    final void performAction() {
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("ASTPJ");
        startService(intent);
    }
}
