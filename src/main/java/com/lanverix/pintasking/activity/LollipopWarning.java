/*
 * Screen offering two ways to get a tasking mode working: accessibility settings, or advanced mode
 * through HelperInstaller. Before opening accessibility settings, HTC and Bing warning dialogs may
 * come first. It finishes itself as soon as AppSettings reports a mode ready, checked on create
 * and again on each resume. A static flag lets other code ask whether this screen is in the
 * foreground.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskingMode;

public class LollipopWarning extends Activity {

    /**
     * Static, so isWarningResumed can be read without an instance. It is true from onResume until
     * the next onPause.
     */
    private static boolean resumed = false;

    public static boolean isWarningResumed() {
        return resumed;
    }

    final void showBingWarningOrProceed() {
        // With Bing present, the warning dialog's listeners decide what happens next. Otherwise
        // accessibility settings open straight away.
        if (isBingInstalled()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Bing warning");
            b.setMessage("It looks like you're using Bing. Unfortunately Bing's accessibility service is "
                    + "known for causing random reboots when another app uses particular accessibility features "
                    + "(like Pintasking). If you want to play safe, disable Bing's accessibility.");
            b.setNegativeButton(android.R.string.cancel, new LollipopWarningCancelListener(this));
            b.setPositiveButton(android.R.string.ok, new LollipopWarningFinishListener(this));
            b.show();
        } else {
            openAccessibilitySettings();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. That exception is
     * the only path that returns false.
     */
    private boolean isBingInstalled() {
        boolean installed = false;

        try {
            getPackageManager().getPackageInfo("com.microsoft.bing", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return installed;
    }

    final void openAccessibilitySettings() {
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The auto-set flag is recorded just before this screen closes, once settings have been
        // launched.
        AppSettings.setAutoSetMode(true);
        finish();
    }

    public void onAccessibilityButtonClick(View v) {
        // Matches manufacturer strings that contain either HTC or htc.
        if (Build.MANUFACTURER.contains("HTC") || Build.MANUFACTURER.contains("htc")) {
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.dialog_title_htc_info));
            b.setMessage(getString(R.string.dialog_msg_htc_info));
            b.setNegativeButton(android.R.string.cancel, new LollipopWarningNeutralListener(this));
            b.setPositiveButton(android.R.string.ok, new LollipopWarningDismissListener(this));
            b.show();
        } else {
            showBingWarningOrProceed();
        }
    }

    public void onAdvancedButtonClick(View v) {
        // When advanced mode is already available it is chosen directly. Otherwise the helper
        // installer opens and the auto-set flag is recorded. This screen finishes on both paths.
        if (AppSettings.isAdvancedModeAvailable()) {
            AppSettings.setTaskingMode(TaskingMode.ADVANCED);
        } else {
            final Intent intent = new Intent(this, HelperInstaller.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppSettings.setAutoSetMode(true);
        }
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lollipop_warning);

        // Finishes at once if a tasking mode is already ready. This is checked again in onResume,
        // since the user may come back from settings. No presenter: this screen is the warning, and
        // it is not resumed yet, so it would open another one of itself.
        if (AppSettings.ensureTaskingModeReady(null)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the readiness check, so the check sees this screen as resumed.
        resumed = true;

        if (AppSettings.ensureTaskingModeReady(this)) {
            finish();
        }
    }
}
