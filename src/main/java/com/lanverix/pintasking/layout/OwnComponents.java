/*
 * Exposes TaskSwitcher's PIN_CURRENT_TASK component under the name ASSIST_ACTIVITY.
 */
package com.lanverix.pintasking.layout;

import android.content.ComponentName;

public final class OwnComponents {
    public static final ComponentName ASSIST_ACTIVITY = TaskSwitcher.PIN_CURRENT_TASK;
}
