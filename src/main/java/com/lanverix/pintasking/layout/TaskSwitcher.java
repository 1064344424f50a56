/*
 * Picks and brings forward the previously used task in one of two modes read from settings.
 * ADVANCED reads the running-task list and moves a task to front itself, while ACCESSIBILITY posts
 * a SwitchBackRequest on the event bus. When home is showing and app switches cannot be resumed, a
 * SwitchGuard keeps pushing the task, and the switching flag marks that wait. The hint overlay's
 * counter makes repeated switches reach further back, and a lazily created TaskPoller feeds both
 * guards and foreground watchers.
 */
package com.lanverix.pintasking.layout;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.SwitchBackRequest;
import com.lanverix.pintasking.HelperService;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.PinCurrentTaskAssistAction;
import com.lanverix.pintasking.activity.PinQuickSettings;
import com.lanverix.pintasking.activity.SwitchToLastTaskAssistAction;
import com.lanverix.pintasking.activity.UbexLauncher;
import com.lanverix.pintasking.pin.PinLayer;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class TaskSwitcher {
    private static final String TAG = TaskSwitcher.class.getSimpleName();
    /**
     * Component names of the app's own activities, compared against each task's base activity so
     * these tasks are passed over.
     */
    public static final ComponentName UBEX_LAUNCHER = ComponentName.unflattenFromString("com.lanverix.pintasking/" + UbexLauncher.class.getName());
    public static final ComponentName PIN_CURRENT_TASK = ComponentName.unflattenFromString("com.lanverix.pintasking/" + PinCurrentTaskAssistAction.class.getName());
    public static final ComponentName PIN_QUICK_SETTINGS = ComponentName.unflattenFromString("com.lanverix.pintasking/" + PinQuickSettings.class.getName());
    public static final ComponentName SWITCH_LAST_TASK = ComponentName.unflattenFromString("com.lanverix.pintasking/" + SwitchToLastTaskAssistAction.class.getName());

    /**
     * System activities that are also passed over when choosing a task: the resolver and both
     * recents class names.
     */
    public static final ComponentName RESOLVER_ACTIVITY = ComponentName.unflattenFromString("android/com.android.internal.app.ResolverActivity");

    public static final ComponentName RECENTS_ACTIVITY = ComponentName.unflattenFromString("com.android.systemui/com.android.systemui.recents.RecentsActivity");

    public static final ComponentName LEGACY_RECENTS_ACTIVITY = ComponentName.unflattenFromString("com.android.systemui/com.android.systemui.recent.RecentsActivity");

    public final MainService service;

    public TaskSwitcher(MainService service) {
        this.service = service;
    }

    /**
     * @brief Finds the correct task in the given list
     */
    private RunningTaskInfo findLastTask(List tasks, List pinInfos, int blurReveal) {

        // revealed holds the first pinned task met while tasks were still being counted off, and
        // is returned only as a fallback; revealedNonBg records that a home task has already been
        // passed once.
        RunningTaskInfo revealed = null;
        boolean revealedNonBg = false, exclude = false;

        Iterator iter = tasks.iterator();

        while (iter.hasNext()) {
            RunningTaskInfo task = (RunningTaskInfo) iter.next();

            // Assist, recents and resolver tasks never use up blurReveal and are never returned.
            if (isAssistTask(task) || isRecentsTask(task) || task.baseActivity.equals(RESOLVER_ACTIVITY))
                continue;

            /*
             * Exclude pinned tasks if a task
			 * above them has been passed over
			 */
            if (exclude && pinInfos != null && pinInfos.size() > 0) {
                boolean found = false;
                {
                    for (Iterator pins = pinInfos.iterator(); pins.hasNext(); ) {
                        PinInfo info = (PinInfo) pins.next();
                        if (!(info instanceof RunningPinInfo))
                            continue;

                        RunningTaskInfo pinned = ((RunningPinInfo) info).pinnedTask;
                        found = pinned.id == task.id
                                && pinned.baseActivity.equals(task.baseActivity);

                        if (found)
                            break;
                    }
                }

                // A pinned task is skipped without using up blurReveal, so pins do not count as
                // history steps; if one is met while blurReveal is still positive, the first such
                // task is kept as the fallback.
                if (found) {
                    if (revealed == null && blurReveal > 0)
                        revealed = task;

                    continue;
                }
            }

            if (blurReveal == 0) {
                // The first home task is skipped once; any task after it is taken
                if (revealedNonBg || !isHomeTask(service, task))
                    return task;

                revealedNonBg = true;
            } else {
                // Example: with blurReveal 2 and tasks A, B, C, none pinned or home, A and B are
                // counted off, which leaves 0, and C is returned.
                blurReveal--;
                exclude = true;
            }
        }

        // When the list runs out, the kept pinned fallback is returned, or null if there is none.
        if (revealed != null)
            return revealed;

        return null;
    }


    /**
     * @brief Returns true if the task's base activity is one of the assist, recents or resolver activities.
     */
    public static boolean isSkippedTask(RunningTaskInfo taskInfo) {
        return isSkippedComponent(taskInfo.baseActivity);
    }

    public static boolean isSkippedComponent(ComponentName component) {
        return component.equals(SWITCH_LAST_TASK)
                || component.equals(PIN_CURRENT_TASK)
                || component.equals(RECENTS_ACTIVITY)
                || component.equals(LEGACY_RECENTS_ACTIVITY)
                || component.equals(RESOLVER_ACTIVITY);
    }

    public static boolean isHomeShowing(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // ADVANCED looks only at the top three running tasks; ACCESSIBILITY asks HelperService;
        // any other mode logs an exception and reports false.
        switch (AppSettings.getTaskingMode()) {
            case ADVANCED:
                return isHomeOnTop(context, activityManager.getRunningTasks(3));
            case ACCESSIBILITY:
                return HelperService.isPinnedActive();
            default:
                App.logException(new IllegalStateException("\"default\"-call"));
                return false;
        }

    }

    public static boolean isHomeTask(Context context, RunningTaskInfo taskInfo) {
        return isHomeComponent(context, taskInfo.baseActivity);
    }

    public static boolean isHomeComponent(Context context, ComponentName activity) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // Resolves the default home activity for a MAIN/HOME intent; with no default match the
        // result is null, and every component then compares false.
        ResolveInfo defHomeInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return defHomeInfo != null && activity.equals(new ComponentName(defHomeInfo.activityInfo.applicationInfo.packageName, defHomeInfo.activityInfo.name));
    }

    /**
     * @brief Returns true if the topmost non-assist task in the list is the home activity.
     */
    public static boolean isHomeOnTop(Context context, List tasks) {
        // Only the first non-assist task decides; an empty list, or one holding only assist tasks,
        // gives false.
        Iterator iter = tasks.iterator();
        while (iter.hasNext()) {
            RunningTaskInfo info = (RunningTaskInfo) iter.next();
            if (!isAssistTask(info))
                return isHomeTask(context, info);
        }
        return false;
    }

    /**
     * One-argument form: the app's own link trampoline (UbexLauncher), which only passes through.
     */
    public static boolean isHomeTask(RunningTaskInfo taskInfo) {
        return taskInfo.baseActivity.equals(UBEX_LAUNCHER);
    }

    public static boolean isAssistTask(RunningTaskInfo taskInfo) {
        return taskInfo.baseActivity.equals(SWITCH_LAST_TASK)
                || taskInfo.baseActivity.equals(PIN_CURRENT_TASK)
                || taskInfo.baseActivity.equals(PIN_QUICK_SETTINGS);
    }

    public static boolean isRecentsTask(RunningTaskInfo taskInfo) {
        ComponentName component = taskInfo.baseActivity;
        return component.equals(RECENTS_ACTIVITY) || component.equals(LEGACY_RECENTS_ACTIVITY);

    }


    /**
     * Set by SwitchGuard while it waits for a task to reach the top, and cleared on success or
     * timeout; while it is set, switchToLastTask ignores the hint count.
     */
    public boolean switching = false;

    /**
     * Cached results for allowAppSwitches: once appSwitchAllowed turns false it stays false for
     * this switcher, and the permission is checked at most once.
     */
    private boolean appSwitchAllowed = true, permissionChecked = false;

    private boolean allowAppSwitches() {
        if (!appSwitchAllowed)
            return false;

        if (!permissionChecked) {
            permissionChecked = true;
            if (!AppSettings.hasPermission("android.permission.STOP_APP_SWITCHES")) {
                appSwitchAllowed = false;
                return false;
            }
        }

        // Reaches the activity manager's resumeAppSwitches by reflection; any Throwable, such as a
        // missing class or method, disables further tries and makes this return false.
        try {
            Class amn = ClassLoader.getSystemClassLoader().loadClass("android.app.ActivityManagerNative");
            Object am = amn.getMethod("getDefault").invoke(null);
            am.getClass().getMethod("resumeAppSwitches").invoke(am);
        } catch (Throwable e) {
            App.logException(e);
            appSwitchAllowed = false;
            return false;
        }

        return true;
    }


    /**
     * With the task history runner off, or with no overlay yet, this is 0, so each switch reaches
     * only one task back.
     */
    private int getHintCount() {
        return AppSettings.isUseTaskHistoryRunner() && hint != null ? hint.counter : 0;
    }

    public void switchToLastTask() {
        boolean skipPins = AppSettings.isSkipPinnedTasksOnSwitch();
        switch (AppSettings.getTaskingMode()) {
            case ACCESSIBILITY:
                if (AppSettings.ensureHelperOrWarn()) {
                /*
                 * Get pinned task list
				 */
                    List list = null;
                    // Pin infos are collected only when pinned tasks should be skipped; otherwise
                    // the request carries null.
                    if (skipPins) {
                        list = new ArrayList();
                        Deque layers = service.getPinManager().getPinsSnapshot();
                        if (!layers.isEmpty()) {
                            PinLayer layer;
                            PinnedTaskInfo info;
                            Iterator iter = layers.iterator();
                            while (iter.hasNext()) {
                                layer = (PinLayer) iter.next();
                                info = (PinnedTaskInfo) layer.getPinInfo();
                                list.add(info);
                            }
                        }
                    }
                    de.greenrobot.event.EventBus.getDefault().post(new SwitchBackRequest(getHintCount(), list, true));
                }
                break;
            case ADVANCED:

                boolean simple = AppSettings.isSkipAnimation();

                // Asks for enough tasks to skip every pin and the counted-off tasks, plus six
                // more. Example: with 2 pins, a hint count of 1 and no switch in progress,
                // blurReveal is 2 and 2 + 6 + 2 = 10 tasks are read.
                int pinCount = service.getPinManager().pins.size() + 6;
                // One counted task, the topmost, is always passed over; each hint step adds one
                // more, but not while a guarded switch is still running.
                int blurReveal = (switching ? 0 : getHintCount()) + 1;

                ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);

                List pinInfos = skipPins ? service.getPinManager().getPinInfos() : null;
                List tasks = activityManager.getRunningTasks(pinCount + blurReveal);
                RunningTaskInfo taskInfo = findLastTask(tasks, pinInfos, blurReveal);

                if (taskInfo != null) {
                    // With the skip-animation setting on, the switch happens at once with a
                    // no-animation bundle; otherwise it is posted to the handler and runs without
                    // options.
                    if (simple) {
                        Bundle opts = ActivityOptions.makeCustomAnimation(service, R.anim.no_animation, R.anim.no_animation).toBundle();
                        switchToTask(taskInfo.id, opts);

                        // The home check uses the task list read before the switch, so the hint
                        // appears unless home was on top at that time.
                        if (!isHomeOnTop(App.getAppContext(), (List) tasks)) {
                            showHint();
                        }
                    } else {
                        new Handler().post(new SwitchTaskRunnable(this, taskInfo, tasks));
                    }
                } else {
                    App.showToast(service, service.getString(R.string.toast_could_not_find_last_task));

                }

                break;
            default:

                App.logException(new IllegalStateException("\"default\"-call"));
                break;
        }
    }

    public void switchToTask(int task, Bundle opts) {
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // The guard is created before moveTaskToFront, so it is already waiting when the move
        // happens; when resumeAppSwitches succeeds, the single move is made unguarded.
        if (isHomeShowing(service)) {
            if (!allowAppSwitches()) {
                new SwitchGuard(this, task, opts);
            }
        }

        activityManager.moveTaskToFront(task, 0, opts);
    }

    /**
     * Each watcher registers itself in its constructor, so the new object need not be kept; the
     * listener's cancel reaches it later.
     */
    public void watchTask(ForegroundListener listener, long timeout) {
        switch (AppSettings.getTaskingMode()) {
            case ADVANCED:
                new TaskChangeWatcher(this, timeout, listener);
                break;
            case ACCESSIBILITY:
                new AccessibilityWatcher(timeout, listener);
                break;
            default:
                App.logException(new IllegalStateException("\"default\"-call"));
                break;
        }

    }

    public TaskPoller hub;

    /**
     * Created on first use and then shared by every SwitchGuard and TaskChangeWatcher of this
     * switcher.
     */
    public TaskPoller getHub() {
        if (hub == null)
            hub = new TaskPoller(service);
        return hub;
    }

    public AnimatedOverlay hint = null;

    /**
     * Ends the hint: the cleared animation removes it, so a later showHint starts a new count.
     */
    public void hideHint() {
        if(hint != null) {
            hint.overlayView.clearAnimation();
            hint.removeOnEnd = true;
            hint.overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Works only with the task history runner setting on. The first call creates the overlay;
     * later calls restart its animation, keep it from being removed at the end and raise its
     * counter, so the next switch reaches one task further back.
     */
    public void showHint() {
        if (AppSettings.isUseTaskHistoryRunner()) {
            if (hint == null) {
                hint = new AnimatedOverlay(service, this);
            } else {
                hint.removeOnEnd = false;
                hint.overlayView.clearAnimation();
                hint.overlayView.startAnimation(hint.animation);
                hint.counter++;
            }
        }
    }

    public void showCannotPinToast() {
        App.showToast(service, service.getString(R.string.toast_can_not_pin_this));
    }
}
