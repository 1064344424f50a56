/*
 * Entry point for opening links. With no link, it just launches the configured browser app, or
 * sends the user to settings if none is set. With a link, it checks tasking mode, honors the
 * IGNORE_ME extra and binds MainService with the link. openData then uses taskController,
 * uriQueue, the current pin and the Ubex mode to choose among opening straight in the browser,
 * queueing, reusing an open browser pin and showing the pro warning.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.launch.UriQueue;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.BrowserPin;
import com.lanverix.pintasking.layout.Pin;
import com.lanverix.pintasking.pin.PinnedTaskController;

public class UbexLauncher extends Activity {

    public static final String TAG = UbexLauncher.class.getSimpleName();

    Handler handler;
    MainService service;
    PinnedTaskController taskController;
    UriQueue uriQueue;

    ComponentName browserComponent;

    public UbexLauncher() {
        handler = new Handler();
    }

    final void showNoBrowserSet() {
        App.showToast(this, getString(R.string.toast_no_browser_set));

        Intent intent = new Intent(this, MainPreferences.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    final void openInBrowser() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Reopens the original link in the chosen browser and asks for a new tab through the
        // create_new_tab extra; with a null browserComponent, the intent is resolved implicitly.
        intent.setData(getIntent().getData());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("create_new_tab", true);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        intent.setComponent(browserComponent);

        startActivity(intent);

    }

    static void openData(UbexLauncher launcher) {
        Uri data = launcher.getIntent().getData();
        // Without a taskController, the link is handed to MainService with action ASSUO and then
        // opened directly, provided a browser is configured.
        if (launcher.taskController != null) {
            // If the current pin is showing, the link goes straight to the browser without
            // queueing.
            if (launcher.taskController.getCurrentPin().isShowing()) {
                launcher.openInBrowser();
            } else if (!AppSettings.isUbexSupported() && launcher.uriQueue.uris.size() > 1) {
                Intent intent = new Intent(launcher, ProFeatureWarning.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("APFMT");
                launcher.openInBrowser();
                launcher.startActivity(intent);
            } else {
                switch (AppSettings.getUbexMode()) {
                    case QUICK_OPENER_MODE: {
                        // If add reports false and double tabs are to be avoided, nothing more
                        // happens for this link.
                        if (!launcher.uriQueue.add(data) && AppSettings.isAvoidDoubleTabs()) {
                            break;
                        }
                        Pin pin = launcher.taskController.getCurrentPin();
                        // An open browser pin is closed over 600 ms, QuickOpenerRunnable is posted
                        // at 300 ms, halfway through that close, and the controller expands.
                        if (pin instanceof BrowserPin && ((BrowserPin) pin).isOpen()) {
                            launcher.taskController.getCurrentPin().close(600L);
                            launcher.handler.postDelayed(new QuickOpenerRunnable(launcher), 300L);
                            launcher.taskController.expand();
                            break;
                        }
                        // With no open browser pin, the link opens directly and a toast says the
                        // browser was restarted.
                        launcher.openInBrowser();
                        App.showToast(launcher, launcher.getString(R.string.toast_browser_restarted));
                        break;
                    }
                    case COLLECTOR_MODE:
                        // Collector mode expands the controller only when the queue accepted the
                        // link; otherwise it does nothing.
                        if (launcher.uriQueue.add(data)) {
                            launcher.taskController.expand();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (launcher.browserComponent != null) {
            Intent intent = new Intent(launcher, MainService.class);
            intent.setAction("ASSUO").setData(data);
            launcher.startService(intent);
            launcher.openInBrowser();
        } else {
            launcher.showNoBrowserSet();
        }
    }

    // Id of the most recent task that is not one of the two excluded components, or -1.
    static int findPreviousTaskId(UbexLauncher launcher) {
        // Inspects at most the five newest tasks, excluded ones included; if all five are this
        // launcher or the resolver, the result is -1.
        for (ActivityManager.RecentTaskInfo info : ((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE))
                .getRecentTasks(5, ActivityManager.RECENT_WITH_EXCLUDED)) {
            ComponentName origActivity;
            if (info.origActivity != null) {
                origActivity = info.origActivity;
            } else {
                origActivity = info.baseIntent.getComponent();
            }
            // Id -1 marks a task that is not running, so such tasks are skipped.
            if (info.id != -1 && !origActivity.equals(TaskSwitcher.UBEX_LAUNCHER)
                    && !origActivity.equals(TaskSwitcher.RESOLVER_ACTIVITY)) {
                return info.id;
            }
        }
        return -1;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        browserComponent = AppSettings.getUbexBrowser();

        if (getIntent().getData() == null) {
            if (browserComponent != null) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(browserComponent.getPackageName());
                // A null launch intent means the package has no launchable activity or is not
                // installed, so settings open instead.
                if (intent == null) {
                    showNoBrowserSet();
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
            } else {
                showNoBrowserSet();
            }
        } else {
            if (!AppSettings.ensureTaskingModeReady(this)) {
                finish();
            } else {
                if (getIntent().getBooleanExtra("IGNORE_ME", false)) finish();
                else {
                    // BIND_AUTO_CREATE creates MainService if it is not already running, and the
                    // link travels on the bind intent.
                    ServiceConnection connection = new UbexLauncherServiceConnection(this);

                    Intent intent = new Intent(this, MainService.class);
                    intent.setData(getIntent().getData());

                    bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

}
