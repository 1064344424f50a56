/*
 * Wraps the app's default SharedPreferences in static getters and setters. Each one resolves its
 * key from a string resource through App.getAppContext() and writes with apply(). Besides plain
 * values it stores sets of flattened ComponentName strings (browser components, quick-share
 * components and the swipe pad blacklist) and drops stored single components once their package or
 * component is disabled. Some settings are repaired on read or write: getUbexMode falls back to
 * collector mode, and setTaskingMode adjusts the home-as-last and launch-mode settings. Tasking
 * readiness combines the stored mode, the REAL_GET_TASKS permission and the helper service
 * connection, and it opens LollipopWarning when none is usable.
 */
package com.lanverix.pintasking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.lanverix.pintasking.activity.LaunchMode;
import com.lanverix.pintasking.activity.LollipopWarning;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.TaskingMode;
import com.lanverix.pintasking.launch.bar.Side;
import com.lanverix.pintasking.pin.PinSize;
import com.lanverix.pintasking.swipepad.Position;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class AppSettings {
  /**
   * Caches a positive result of the REAL_GET_TASKS check for the life of the process. It is only
   * ever set to true, so a denied permission is checked again on every call.
   */
  private static boolean taskPermissionGranted = false;

  /**
   * Adding a component that is already stored writes nothing; addComponentToPref only logs the
   * duplicate.
   */
  public static void addBrowserComponent(ComponentName componentName) {
    addComponentToPref(componentName, R.string.pref_key_browser_components);
  }

  private static float getFloatPref(int keyId, float defValue) {
    return PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
        .getFloat(App.getAppContext().getString(keyId), defValue);
  }

  public static void markIntroduced() {
    putBooleanPref(R.string.pref_key_introduced, true);
  }

  public static boolean isSkipAnimation() {
    return getBooleanPref(R.string.pref_key_skip_animation, false);
  }

  /**
   * Returns the stored component only while both its package and the component itself are enabled,
   * and returns null when nothing is stored.
   */
  private static ComponentName getComponentPref(int keyId) {
    ComponentName componentName = null;
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    String key = App.getAppContext().getString(keyId);
    String flattenedComponentName = preferences.getString(key, null);
    if (flattenedComponentName != null) {
      componentName = ComponentName.unflattenFromString(flattenedComponentName);
      boolean isEnabled = false;
      // isPackageEnabled returns false both for a package that is not installed and for a disabled
      // one, so both count as disabled here.
      if (isPackageEnabled(componentName.getPackageName())) {
        int enabledState = App.getAppContext().getPackageManager().getComponentEnabledSetting(componentName);
        // Only an explicitly enabled state or the default state, meaning the manifest value
        // applies, counts as enabled; every disabled state leaves isEnabled false.
        switch (enabledState) {
          case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
          case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
            isEnabled = true;
            break;
        }
      }
      // The stale entry is removed from storage, so later reads find no value and return null
      // without asking the package manager again.
      if (!isEnabled) {
        componentName = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
      }
    }
    return componentName;
  }

  /**
   * True only when the default VIEW handler for the uri is UBEX_LAUNCHER; a uri with no handler,
   * or one that resolves only to the chooser, gives false.
   */
  public static boolean isOwnComponentUri(Uri uri) {
    ComponentName component = resolveViewComponent(uri);
    return component != null && component.equals(TaskSwitcher.UBEX_LAUNCHER);
  }

  /**
   * Targets the system details screen of the package that would open the uri by default, or
   * returns null when resolveViewComponent finds no single handler.
   */
  public static Intent createAppDetailsIntent(Uri uri) {
    ComponentName component = resolveViewComponent(uri);
    return component == null ? null : createAppDetailsIntent(component.getPackageName());
  }

  /**
   * Copies each preference into Crashlytics as a string key. The three component and blacklist
   * sets are the exception: their contents are left out and only their sizes are reported.
   */
  public static void reportPreferencesToCrashlytics() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    Map<String, ?> prefs = preferences.getAll();
    String browserComponentsKey = App.getAppContext().getString(R.string.pref_key_browser_components);
    String quickShareComponentsKey = App.getAppContext().getString(R.string.pref_key_quick_share_components);
    String swipePadBlacklist = App.getAppContext().getString(R.string.pref_key_swipe_pad_blacklist);
    for (Map.Entry<String, ?> entry : prefs.entrySet()) {
      // Matching uses contains, so any key whose name includes one of the three set keys is also
      // left out, not only the exact keys.
      if (!( entry.getKey().contains(browserComponentsKey) ||
          entry.getKey().contains(quickShareComponentsKey) ||
          entry.getKey().contains(swipePadBlacklist) )) {
        Crashlytics.getInstance().core.setString(entry.getKey(), entry.getValue().toString());
      }
    }
    // An absent set is reported as size 0 through the empty default set.
    Crashlytics.getInstance().core.setInt(browserComponentsKey + "_size", preferences.getStringSet(browserComponentsKey, new HashSet<String>()).size());
    Crashlytics.getInstance().core.setInt(quickShareComponentsKey + "_size", preferences.getStringSet(quickShareComponentsKey, new HashSet<String>()).size());
    Crashlytics.getInstance().core.setInt(swipePadBlacklist + "_size", preferences.getStringSet(swipePadBlacklist, new HashSet<String>()).size());
  }

  /**
   * Builds a package URI; for example, package name com.example.app gives data
   * package:com.example.app, which the settings action uses to pick the app.
   */
  public static Intent createAppDetailsIntent(String packageName) {
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.parse("package:" + packageName));
    return intent;
  }

  public static Intent createAppUninstallIntent(String packageName) {
    return new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
  }

  public static void setHelperChanged(boolean changed) {
    putBooleanPref(R.string.pref_key_helper_changed, changed);
  }

  /**
   * Below Lollipop the permission check is skipped and the result is true. On Lollipop and later
   * the result depends on whether REAL_GET_TASKS is granted to this package.
   */
  public static boolean isAdvancedModeAvailable() {
    //noinspection SimplifiableIfStatement
    if (taskPermissionGranted) {
      return true;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && !hasPermission("android.permission.REAL_GET_TASKS")) {
      return false;
    } else {
      // Only a granted permission is cached
      taskPermissionGranted = true;
      return true;
    }
  }

  public static void setAutoSetMode(boolean b) {
    putBooleanPref(R.string.pref_key_auto_set_mode, b);
  }

  public static boolean isAutoSetMode() {
    return getBooleanPref(R.string.pref_key_auto_set_mode, false);
  }

  /**
   * Concatenates decrypted fragments in the order the loop visits its indices. Each pass moves the
   * index by step, which counts the passes: down when the index is non-negative, up otherwise. The
   * sequence runs 0, then 0-1=-1, -1+2=1, 1-3=-2, 2, -3, 3, -4, and -4+8=4 ends the loop after
   * eight passes.
   */
  public static String buildKeyString() {
    int step = 0;
    StringBuilder sb = new StringBuilder();
    // Visits the indices 0, -1, 1, -2, 2, -3, 3, -4
    for (int index = 0; index < 4; index = (index >= 0 ? -1 : 1) * step + index) {
      // Every visited index except -4 has its own case, so default is reached only by falling
      // through from -4. That pass appends two fragments, so the result is built from nine.
      switch (index) {
        case -4:
          sb.append(App.decrypt(""));
          // falls through
        default:
          sb.append(App.decrypt(""));
          break;
        case -3:
          sb.append(App.decrypt(""));
          break;
        case -2:
          sb.append(App.decrypt(""));
          break;
        case -1:
          sb.append(App.decrypt(""));
          break;
        case 0:
          sb.append(App.decrypt(""));
          break;
        case 1:
          sb.append(App.decrypt(""));
          break;
        case 2:
          sb.append(App.decrypt(""));
          break;
        case 3:
          sb.append(App.decrypt(""));
          break;
      }
      step++;
    }
    return sb.toString();
  }

  /**
   * A height factor outside 0..1 throws before anything is put, so the last saved pin stays
   * unchanged on bad input. Side and factor are written together in one apply.
   */
  public static void saveLastPin(boolean lastPinWasLeft, float lastPinHeightFactor) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    if (lastPinHeightFactor > 1 || lastPinHeightFactor < 0) {
      throw new IllegalArgumentException();
    }
    editor.putBoolean(App.getAppContext().getString(R.string.pref_key_last_pin_was_left), lastPinWasLeft);
    editor.putFloat(App.getAppContext().getString(R.string.pref_key_last_pin_height_factor), lastPinHeightFactor);
    editor.apply();
  }

  public static void setPinDistanceToEdge(float distance) {
    putFloatPref(R.string.pref_key_pin_distance_to_edge, distance);
  }

  /**
   * Succeeds if the accessibility helper is connected or the warning screen is already in front.
   * Otherwise it opens LollipopWarning from the application context and returns false; that
   * context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required.
   */
  public static boolean ensureHelperOrWarn() {
    boolean validHelper = HelperService.isConnected() || LollipopWarning.isWarningResumed();
    if (!validHelper) {
      Intent intent = new Intent(App.getAppContext(), LollipopWarning.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      App.getAppContext().startActivity(intent);
    }
    return validHelper;
  }

  /**
   * Asks the package manager for the default activity that handles ACTION_VIEW for the uri. When
   * several apps match and none is the default, resolveActivity returns the system chooser; that
   * case is recognised through RESOLVER_ACTIVITY and reported as null, the same as no match.
   */
  private static ComponentName resolveViewComponent(Uri uri) {
    ComponentName component = null;
    PackageManager pm = App.getAppContext().getPackageManager();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);
    ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (info != null) {
      ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
      if (!cn.equals(TaskSwitcher.RESOLVER_ACTIVITY)) {
        component = cn;
      }
    }
    return component;
  }

  /**
   * Accessibility mode needs a connected HelperService, and advanced mode needs
   * isAdvancedModeAvailable. An unset mode is resolved and saved, with advanced preferred over
   * accessibility, so the first successful check fixes the mode for later calls.
   */
  public static boolean ensureTaskingModeReady(Context launchErrorPresenter) {
    boolean ready;
    switch (getTaskingMode()) {
      case ACCESSIBILITY:
        ready = HelperService.isConnected();
        break;
      case ADVANCED:
        ready = isAdvancedModeAvailable();
        break;
      case NOT_SET:
        if (isAdvancedModeAvailable()) {
          setTaskingMode(TaskingMode.ADVANCED);
          ready = true;
        } else if (HelperService.isConnected()) {
          setTaskingMode(TaskingMode.ACCESSIBILITY);
          ready = true;
        } else {
          ready = false;
        }
        break;
      default:
        ready = false;
    }
    // A null context lets callers test readiness without any UI. The warning is also skipped while
    // it is already showing, so a second copy is not started.
    if (!ready && launchErrorPresenter != null && !LollipopWarning.isWarningResumed()) {
      Intent intent = new Intent(launchErrorPresenter, LollipopWarning.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      launchErrorPresenter.startActivity(intent);
    }
    return ready;
  }

  /**
   * Returns 0.0 until a pin has been saved; saveLastPin keeps stored values within 0..1.
   */
  public static float getLastPinHeightFactor() {
    return PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
        .getFloat(App.getAppContext().getString(R.string.pref_key_last_pin_height_factor), 0.0f);
  }

  /**
   * With readAgain false, the framework applies the XML defaults only if default values have not
   * been set before, and it never overwrites keys that already hold a value.
   */
  public static void setDefaultPreferenceValues() {
    Context context = App.getAppContext();
    PreferenceManager.setDefaultValues(context, R.xml.pref_screen_swipe_pad, false);
    PreferenceManager.setDefaultValues(context, R.xml.pref_screen_assist_action, false);
    PreferenceManager.setDefaultValues(context, R.xml.pref_screen_task_switching, false);
    PreferenceManager.setDefaultValues(context, R.xml.pref_screen_ubex, false);
    PreferenceManager.setDefaultValues(context, R.xml.pref_screen_pins, false);
  }

  /**
   * Choosing accessibility mode also forces the home-as-last flag on and moves the launch mode
   * away from quick opener.
   */
  public static void setTaskingMode(TaskingMode taskingMode) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    if (taskingMode == TaskingMode.ACCESSIBILITY) {
      // Accessibility mode ignores the home screen as last task
      editor.putBoolean(App.getAppContext().getString(R.string.pref_key_ignore_home_as_last), true);
      // setUbexMode commits through its own editor, so that change lands before the tasking mode
      // itself is applied. getUbexMode may also rewrite the stored launch mode while it is read
      // here.
      if (AppSettings.getUbexMode() == LaunchMode.QUICK_OPENER_MODE) {
        // Switch the quick opener setting to collector mode
        AppSettings.setUbexMode(LaunchMode.COLLECTOR_MODE);
      }
    }
    String key = App.getAppContext().getString(R.string.pref_key_tasking_mode);
    editor.putString(key, taskingMode.code);
    editor.apply();
  }

  private static long getLongPref(int keyId, long defValue) {
    return PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
        .getLong(App.getAppContext().getString(keyId), defValue);
  }

  /**
   * The key is removed and applied first, then the new set is put and applied in a second step, so
   * the stored blacklist is replaced as a whole rather than merged.
   */
  public static void setSwipePadBlacklist(Set<String> blacklist) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    String key = App.getAppContext().getString(R.string.pref_key_swipe_pad_blacklist);
    editor.remove(key);
    editor.apply();
    editor.putStringSet(key, blacklist);
    editor.apply();
  }

  public static void setPrerenderOpenerPause(long duration) {
    putLongPref(R.string.pref_key_prerender_opener_pause, duration);
  }

  /**
   * Removes only the entries whose activity is disabled or cannot be found; enabled browser
   * components stay.
   */
  public static void clearBrowserComponents() {
    pruneDisabledComponents(R.string.pref_key_browser_components);
  }

  public static void addQuickShareComponent(ComponentName componentName) {
    addComponentToPref(componentName, R.string.pref_key_quick_share_components);
  }

  /**
   * Defaults differ per setting: 10 for the quick opener pause, 500 for the collector and
   * prerender pauses, and 2500 for the incremental jumping timeout.
   */
  public static long getCollectorOpenerPause() {
    return getLongPref(R.string.pref_key_collector_opener_pause, 500L);
  }

  public static void setCollectorOpenerPause(long duration) {
    putLongPref(R.string.pref_key_collector_opener_pause, duration);
  }

  /**
   * Builds a new HashSet, so changes to the returned set do not touch the stored preference set.
   * Equal flattened names collapse into one entry.
   */
  private static Set<ComponentName> parseComponentNames(Set<String> flattened) {
    Set<ComponentName> componentNames = new HashSet<>();
    for (String flattenedCn : flattened) {
      componentNames.add(ComponentName.unflattenFromString(flattenedCn));
    }
    return componentNames;
  }

  public static boolean isUseTaskHistoryRunner() {
    return getBooleanPref(R.string.pref_key_use_task_history_runner, false);
  }

  public static long getPrerenderOpenerPause() {
    return getLongPref(R.string.pref_key_prerender_opener_pause, 500L);
  }

  public static long getIncrementalJumpingTimeout() {
    return getLongPref(R.string.pref_key_incremental_jumping_timeout, 2500L);
  }

  public static void setIncrementalJumpingTimeout(long val) {
    putLongPref(R.string.pref_key_incremental_jumping_timeout, val);
  }

  public static boolean isSwipePadState() {
    return getBooleanPref(R.string.pref_key_swipe_pad_state, false);
  }

  public static void resetRemoveOnTaskFinish() {
    putBooleanPref(R.string.pref_key_remove_on_task_finish, false);
  }

  public static void setUbexMode(LaunchMode launchMode) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    editor.putString(App.getAppContext().getString(R.string.pref_key_ubex_mode), launchMode.code);
    editor.apply();
  }

  public static void removeQuickShareComponent(ComponentName componentName) {
    removeComponentFromPref(componentName, R.string.pref_key_quick_share_components);
  }

  public static Set<String> getSwipePadBlacklist() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    String key = App.getAppContext().getString(R.string.pref_key_swipe_pad_blacklist);
    return preferences.getStringSet(key, new HashSet<String>());
  }

  public static float getPinDistanceToEdge() {
    return getFloatPref(R.string.pref_key_pin_distance_to_edge, 0.25f);
  }

  public static void resetAssistActionUseHomescreenAction() {
    putBooleanPref(R.string.pref_key_assist_action_use_homescreen_action, false);
  }

  public static void removeBrowserComponent(ComponentName componentName) {
    removeComponentFromPref(componentName, R.string.pref_key_browser_components);
  }

  public static boolean isTopRestriction() {
    return getBooleanPref(R.string.pref_key_top_restriction, true);
  }

  private static void putBooleanPref(int keyId, boolean value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    editor.putBoolean(App.getAppContext().getString(keyId), value);
    editor.apply();
  }

  private static void putFloatPref(int keyId, float value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    editor.putFloat(App.getAppContext().getString(keyId), value);
    editor.apply();
  }

  public static boolean isPinSwitchToLastOnPinning() {
    return getBooleanPref(R.string.pref_key_pin_switch_to_last_on_pinning, true);
  }

  /**
   * Returns an empty set when nothing is stored under the key.
   */
  public static Set<ComponentName> getBrowserComponents() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    String key = App.getAppContext().getString(R.string.pref_key_browser_components);
    Set<String> flattened = preferences.getStringSet(key, new HashSet<String>());
    return parseComponentNames(flattened);
  }

  public static void setQuickOpenerPause(long duration) {
    putLongPref(R.string.pref_key_quick_opener_pause, duration);
  }

  /**
   * Filters the list in place and returns the same list. Enabled activities are removed, while
   * disabled ones and names the package manager cannot find stay, leaving exactly what
   * pruneDisabledComponents drops.
   */
  private static List<String> removeEnabledComponents(List<String> flattenedComponentNames) {
    PackageManager pm = App.getAppContext().getPackageManager();
    ListIterator<String> iterator = flattenedComponentNames.listIterator();
    while (iterator.hasNext()) {
      String flattenedCn = iterator.next();
      try {
        // ComponentInfo.isEnabled is true only if both the activity and its application are
        // enabled.
        ComponentInfo infos = pm.getActivityInfo(ComponentName.unflattenFromString(flattenedCn), 0);
        if (infos.isEnabled()) {
          iterator.remove();
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Unknown components stay in the list
      }
    }
    return flattenedComponentNames;
  }

  public static boolean isIgnoreHomeAsLast() {
    return getBooleanPref(R.string.pref_key_ignore_home_as_last, true);
  }

  public static Set<ComponentName> getQuickShareComponents() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    String key = App.getAppContext().getString(R.string.pref_key_quick_share_components);
    Set<String> flattened = preferences.getStringSet(key, new HashSet<String>());
    return parseComponentNames(flattened);
  }

  /**
   * Adds one flattened component to the stored set under the given key and writes the whole set
   * back.
   */
  private static void addComponentToPref(ComponentName componentName, int keyId) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    SharedPreferences.Editor editor = preferences.edit();
    String flattened  = componentName.flattenToString();
    String key = App.getAppContext().getString(keyId);
    Set<String> valueSet = preferences.getStringSet(key, new HashSet<String>());
    // Set.add returns false for a duplicate. In that case nothing is written, and the condition is
    // only logged through App.logException, not thrown.
    if (valueSet.add(flattened)) {
      // The key is removed and applied before the updated set is put and applied, so the stored
      // set is replaced in a separate write.
      editor.remove(key);
      editor.apply();
      editor.putStringSet(key, valueSet);
      editor.apply();
    } else {
      String msg = key + "contains already this quick-browser-component!";
      App.logException(new IllegalStateException(msg));
    }
  }

  /**
   * Works like addComponentToPref in reverse: removing a component that is not stored writes
   * nothing and is only logged, not thrown.
   */
  private static void removeComponentFromPref(ComponentName componentName, int keyId) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    SharedPreferences.Editor editor = preferences.edit();
    String flattened  = componentName.flattenToString();
    String key = App.getAppContext().getString(keyId);
    Set<String> valueSet = preferences.getStringSet(key, new HashSet<String>());
    if (valueSet.remove(flattened)) {
      editor.remove(key);
      editor.apply();
      editor.putStringSet(key, valueSet);
      editor.apply();
    } else {
      String msg = key + " doesn't contain this quick-browser-component!";
      App.logException(new IllegalStateException(msg));
    }
  }

  public static boolean isAvoidDoubleTabs() {
    return getBooleanPref(R.string.pref_key_avoid_double_tabs, true);
  }

  private static void putLongPref(int keyId, long value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    editor.putLong(App.getAppContext().getString(keyId), value);
    editor.apply();
  }

  public static ComponentName getAssistActionHomescreenAction() {
    return getComponentPref(R.string.pref_key_assist_action_homescreen_action);
  }

  public static boolean isReportCrashes() {
    return getBooleanPref(R.string.pref_key_report_crashes, true);
  }

  public static void clearQuickShareComponents() {
    pruneDisabledComponents(R.string.pref_key_quick_share_components);
  }

  /**
   * Reads the launch mode, with collector mode as the default, and repairs it on read. Every other
   * mode needs advanced mode, so without it the stored value is reset to collector.
   */
  public static LaunchMode getUbexMode() {
    LaunchMode launchMode = LaunchMode.fromCode(
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
            .getString(App.getAppContext().getString(R.string.pref_key_ubex_mode),
                LaunchMode.COLLECTOR_MODE.code));
    if (launchMode != LaunchMode.COLLECTOR_MODE && !isAdvancedModeAvailable()) {
      setUbexMode(LaunchMode.COLLECTOR_MODE);
      launchMode = LaunchMode.COLLECTOR_MODE;
    } else if (launchMode == LaunchMode.CHROME_CUSTOM_TAB) {
      ComponentName browser = getComponentPref(R.string.pref_key_ubex_browser);
      boolean isChromeBrowser = browser != null
          && (browser.getPackageName().equals("com.android.chrome")
              || browser.getPackageName().equals("com.chrome.beta"));
      if (isChromeBrowser || !isPackageEnabled("com.lanverix.prerenderhelper")) {
        setUbexMode(LaunchMode.COLLECTOR_MODE);
        launchMode = LaunchMode.COLLECTOR_MODE;
      }
    }
    return launchMode;
  }

  public static ComponentName getUbexBrowser() {
    return getComponentPref(R.string.pref_key_ubex_browser);
  }

  public static boolean isSkipPinnedTasksOnSwitch() {
    return getBooleanPref(R.string.pref_key_skip_pinned_tasks_on_switch, true);
  }

  public static boolean isAssistActionUseHomescreenAction() {
    return getBooleanPref(R.string.pref_key_assist_action_use_homescreen_action, false);
  }

  public static boolean isSwipePadUseHomescreenAction() {
    return getBooleanPref(R.string.pref_key_swipe_pad_use_homescreen_action, false);
  }

  /**
   * Works on a list copy of the stored set. After removeEnabledComponents, the copy holds only
   * disabled or unknown entries, which are then removed from the set and written back. If every
   * entry is enabled, the copy is empty and nothing is written.
   */
  private static void pruneDisabledComponents(int keyId) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    SharedPreferences.Editor editor = preferences.edit();
    String key = App.getAppContext().getString(keyId);
    Set<String> valueSet = preferences.getStringSet(key, new HashSet<String>());
    if (!valueSet.isEmpty()) {
      List<String> openerComponents = new ArrayList<>(valueSet);
      removeEnabledComponents(openerComponents);
      if (!openerComponents.isEmpty()) {
        valueSet.removeAll(openerComponents);
        editor.remove(key);
        editor.apply();
        editor.putStringSet(key, valueSet);
        editor.apply();
      }
    }
  }

  /**
   * Clears the swipe pad, assist action, pin and bar action keys in one apply. Keys not listed,
   * such as tasking mode, launch mode and last pin, keep their values.
   */
  public static void resetPreferences() {
    Context context = App.getAppContext();
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
    editor.remove(context.getString(R.string.pref_key_swipe_pad_threshold));
    editor.remove(context.getString(R.string.pref_key_swipe_pad_blacklist));
    editor.remove(context.getString(R.string.pref_key_swipe_pad_use_homescreen_action));
    editor.remove(context.getString(R.string.pref_key_swipe_pad_homescreen_action));
    editor.remove(context.getString(R.string.pref_key_assist_action_use_homescreen_action));
    editor.remove(context.getString(R.string.pref_key_assist_action_homescreen_action));
    editor.remove(context.getString(R.string.pref_key_pin_size));
    editor.remove(context.getString(R.string.pref_key_pin_distance_to_edge));
    editor.remove(context.getString(R.string.pref_key_pin_close_on_display_off));
    editor.remove(context.getString(R.string.pref_key_pin_switch_to_last_on_pinning));
    editor.remove(context.getString(R.string.pref_key_use_task_history_runner));
    editor.remove(context.getString(R.string.pref_key_ubex_bar_action_browser));
    editor.remove(context.getString(R.string.pref_key_ubex_bar_action_share));
    editor.remove(context.getString(R.string.pref_key_ubex_bar_action_pin));
    editor.apply();
    setDefaultPreferenceValues();
  }

  public static boolean isOneSidedPins() {
    return getBooleanPref(R.string.pref_key_one_sided_pins, false);
  }

  public static Side getUbexBarSide() {
    return Side.fromLabel(
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
            .getString(App.getAppContext().getString(R.string.pref_key_ubex_bar_side),
                Side.RIGHT.label));
  }

  public static Position getSwipePadPosition() {
    return Position.fromCode(
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
            .getString(App.getAppContext().getString(R.string.pref_key_swipe_pad_position),
                Position.LEFT.code));
  }

  public static long getQuickOpenerPause() {
    return getLongPref(R.string.pref_key_quick_opener_pause, 10L);
  }

  public static boolean isSwipePadHalfHeight() {
    return getBooleanPref(R.string.pref_key_swipe_pad_half_height, false);
  }

  /**
   * Uses the swipepad package's LaunchMode, which is a different type from the activity LaunchMode
   * imported above, so the fully qualified name is required.
   */
  public static com.lanverix.pintasking.swipepad.LaunchMode getSwipePadAction() {
    return com.lanverix.pintasking.swipepad.LaunchMode.fromCode(
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
            .getString(App.getAppContext().getString(R.string.pref_key_swipe_pad_action),
                com.lanverix.pintasking.swipepad.LaunchMode.PIN_TASK.code));
  }

  public static boolean isUseNotificationToPin() {
    return getBooleanPref(R.string.pref_key_use_notification_to_pin, true);
  }

  public static void setSwipePadThreshold(float threshold) {
    putFloatPref(R.string.pref_key_swipe_pad_threshold, threshold);
  }

  private static boolean getBooleanPref(int keyId, boolean defValue) {
    return PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
        .getBoolean(App.getAppContext().getString(keyId), defValue);
  }

  public static boolean isPinCloseOnDisplayOff() {
    return getBooleanPref(R.string.pref_key_pin_close_on_display_off, true);
  }

  public static PinSize getPinSize() {
    return PinSize.fromLabel(
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
            .getString(App.getAppContext().getString(R.string.pref_key_pin_size),
                PinSize.LARGE.label));
  }

  public static boolean isThrowingDisabled() {
    return getBooleanPref(R.string.pref_key_disable_throwing, false);
  }

  public static boolean isBottomRestriction() {
    return getBooleanPref(R.string.pref_key_bottom_restriction, true);
  }

  /**
   * isUbexSupported always returns true, so the second operand is false and the stored flag alone
   * decides. The same holds for the share and pin actions below.
   */
  public static boolean isUbexBarActionBrowser() {
    return getBooleanPref(R.string.pref_key_ubex_bar_action_browser, true)
        || !isUbexSupported();
  }

  public static ComponentName getSwipePadHomescreenAction() {
    return getComponentPref(R.string.pref_key_swipe_pad_homescreen_action);
  }

  public static boolean isSwipePadAlwaysCenterAnimation() {
    return getBooleanPref(R.string.pref_key_swipe_pad_always_center_animation, false);
  }

  public static boolean isUbexBarActionShare() {
    return getBooleanPref(R.string.pref_key_ubex_bar_action_share, true)
        || !isUbexSupported();
  }

  public static boolean isSwipePadAutostart() {
    return getBooleanPref(R.string.pref_key_swipe_pad_autostart, false);
  }

  public static boolean isHapticFeedback() {
    return getBooleanPref(R.string.pref_key_haptic_feedback, true);
  }

  /**
   * Returns false both for a package that is not installed and for one that is disabled; callers
   * cannot tell the two cases apart.
   */
  private static boolean isPackageEnabled(String packageName) {
    boolean packageIsEnabled = false;
    try {
      packageIsEnabled = App.getAppContext().getPackageManager().getApplicationInfo(packageName, 0).enabled;
    } catch (PackageManager.NameNotFoundException e) {
      // Not available
    }
    return packageIsEnabled;
  }

  public static boolean isUbexBarActionPin() {
    return getBooleanPref(R.string.pref_key_ubex_bar_action_pin, true)
        || !isUbexSupported();
  }

  public static boolean isLastPinWasLeft() {
    return getBooleanPref(R.string.pref_key_last_pin_was_left, false);
  }

  public static float getSwipePadThreshold() {
    return getFloatPref(R.string.pref_key_swipe_pad_threshold, 0.6f);
  }

  public static boolean isSkipUnpinnableTasks() {
    return getBooleanPref(R.string.pref_key_skip_unpinnable_tasks, false);
  }

  public static boolean isUbexSupported() {
    return true;
  }

  /**
   * Checks the permission against this app's own package name through the package manager, so no
   * activity context is needed.
   */
  public static boolean hasPermission(String permission) {
    return App.getAppContext().getPackageManager()
        .checkPermission(permission, App.getAppContext().getPackageName())
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Unlike the other setters, the key comes from App.decrypt instead of a string resource.
   */
  public static void setFlagEnabled(boolean enabled) {
    PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
        .edit()
        .putBoolean(App.decrypt(""), enabled)
        .apply();
  }

  public static boolean isRemoveOnTaskFinish() {
    return getBooleanPref(R.string.pref_key_remove_on_task_finish, false);
  }

  public static boolean isIntroduced() {
    return getBooleanPref(R.string.pref_key_introduced, false);
  }

  /**
   * Below Lollipop, advanced mode is returned whatever value is stored. On later versions an unset
   * preference yields NOT_SET, which ensureTaskingModeReady resolves.
   */
  public static TaskingMode getTaskingMode() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return TaskingMode.ADVANCED;
    }
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    String tasking_mode = preferences.getString(App.getAppContext().getString(R.string.pref_key_tasking_mode), TaskingMode.NOT_SET.code);
    return TaskingMode.fromCode(tasking_mode);
  }
}
