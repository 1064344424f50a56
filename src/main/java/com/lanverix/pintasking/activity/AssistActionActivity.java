/*
 * Base for assist-gesture shortcut activities that show no UI. onCreate first checks that tasking
 * mode is ready. It then either opens the configured homescreen component, when that option is on
 * and the home screen is visible, or runs the subclass's performAction. In every ready case it
 * finishes.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskSwitcher;

public abstract class AssistActionActivity extends Activity {

    /**
     * Runs inside onCreate just before finish(), so any work it starts has to live in another
     * component.
     */
    abstract void performAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppSettings.ensureTaskingModeReady(this))
            finish();
        else {
            if (AppSettings.isAssistActionUseHomescreenAction() && TaskSwitcher.isHomeShowing(this)) {
                ComponentName assistComponentName = AppSettings.getAssistActionHomescreenAction();
                if (assistComponentName != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(assistComponentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                } else {
                    performAction();
                    App.showToast(this, getString(R.string.toast_no_home_action_set));
                }
            } else {
                performAction();
            }

            finish();
        }
    }
}
