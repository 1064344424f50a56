/*
 * Pins an app package and derives its active state from window changed events on the event bus
 * rather than from polling. Each window event activates the pin when the window's package matches
 * and deactivates it otherwise. Two small most-recent-first stacks remember the pinned app's
 * window names and task titles. scheduleTimeout and DeferredEvent hold events back for a while,
 * keep only the newest, and replay it afterwards. Starting and stopping the pin only post restore
 * or switch-back requests on the bus when the helper is available and not suppressed.
 */
package com.lanverix.pintasking.layout;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.SwitchBackRequest;
import com.lanverix.pintasking.HelperService;
import com.lanverix.pintasking.RestorePinRequest;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.TaskTitleEvent;
import com.lanverix.pintasking.WindowChangedEvent;
import com.lanverix.pintasking.WindowInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import de.greenrobot.event.EventBus;

/*
 * Pin of an app whose active state follows the window events reported
 * by the helper service.
 */
public class PinnedTaskInfo extends PinInfo {

	private static final int MAX_HISTORY_SIZE = 4;
	public static final String TAG = PinnedTaskInfo.class.getSimpleName();
	public static final String DEFERRED_TAG = DeferredEvent.class.getSimpleName();
	DeferredEvent pendingEvent;
	public final Intent launchIntent;
	public final String label;
	final Handler handler = new Handler();
	private final Drawable icon;
	private final Drawable actionIcon;
	/**
	 * Starts at -1, neither active (1) nor inactive (0), so the first window event always fires
	 * exactly one of onPinActivated or onPinDeactivated.
	 */
	private int state = -1;
	private boolean registered = false;
	private final Deque<String> topStack = new ArrayDeque<String>(MAX_HISTORY_SIZE);
	private final Deque<String> textStack = new ArrayDeque<String>(MAX_HISTORY_SIZE);
	public PinnedTaskInfo(Context ctx, String pkg, String top, String textToSearch)
		throws PinException {
		super(false, true);
		// Both stacks start out holding the values given when the pin was made.
		textStack.addFirst(textToSearch);
		topStack.addFirst(top);
		PackageManager pm = ctx.getPackageManager();
		launchIntent = pm.getLaunchIntentForPackage(pkg);

		if (launchIntent == null) {
			// Thrown when the package has no launchable activity.
			throw new PinException(this, "Couldn't get a start intent!");
		}

		ApplicationInfo applicationInfo;
		try {
			applicationInfo = pm.getApplicationInfo(launchIntent.getComponent().getPackageName(), 0);
			label = applicationInfo.loadLabel(pm).toString();
		} catch (NameNotFoundException e) {
			throw new PinException(this, e);
		}

		Drawable taskIcon = null;
		try {
			taskIcon = pm.getActivityIcon(launchIntent);
		} catch (NameNotFoundException e) {}
		if (taskIcon != null) {
			icon = taskIcon;
		} else {
			icon = pm.getDefaultActivityIcon();
		}

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			actionIcon = ctx.getResources().getDrawable(R.drawable.ic_swipepad_action_switch_task, null);
		} else {
			actionIcon = ctx.getResources().getDrawable(R.drawable.ic_swipepad_action_switch_task);
		}
	}

	/**
	 * Moves an item to the front, dropping an earlier equal entry first. The trim runs before the
	 * add, so the deque can reach MAX_HISTORY_SIZE + 1 entries: pushing e onto [a,b,c,d] gives
	 * [e,a,b,c,d], and then pushing f drops d to give [f,e,a,b,c].
	 */
	private static void pushRecent(final String item, final Deque<String> container) {
		if (!container.isEmpty()) {
			for (final Iterator<String> iter = container.iterator(); iter.hasNext(); ) {
				if (iter.next().equals(item)) {
					iter.remove();
					break;
				}
			}

			if (container.size() > MAX_HISTORY_SIZE) container.removeLast();
		}

		container.addFirst(item);
	}

	/**
	 * Removes only the first equal entry; an absent item leaves the deque unchanged.
	 */
	private static void removeRecent(final String item, final Deque<String> container) {
		if (!container.isEmpty()) {
			for (final Iterator<String> iter = container.iterator(); iter.hasNext(); ) {
				if (iter.next().equals(item)) {
					iter.remove();
					return;
				}
			}
		}
	}

	public final String getPackageName() {
		return launchIntent.getComponent().getPackageName();
	}

	@Override
	public final void scheduleTimeout(final long timeout) {
		long newDeadline = System.currentTimeMillis() + timeout;
		// Only lengthens the hold: with an event pending until now+300 ms, a 500 ms timeout
		// replaces it, while a 100 ms one is ignored.
		if (pendingEvent == null || newDeadline > pendingEvent.deadline) {
			pendingEvent = new DeferredEvent(this, timeout);
		}
	}

	@Override
	public final void onPinStarted(final Bundle extras) {
		if (AppSettings.ensureHelperOrWarn() && !HelperService.isSuppressed()) {
			EventBus.getDefault().post(new RestorePinRequest(this));
		}
	}

	@Override
	public final boolean matchesComponent(final ComponentName comp) {
		return comp.getPackageName().equals(launchIntent.getComponent().getPackageName());
	}

	@Override
	public final void onPinStopped(final Bundle extras) {
		if (AppSettings.ensureHelperOrWarn() && !HelperService.isSuppressed()) {
			EventBus.getDefault().post(new SwitchBackRequest(0, null, false));
		}
	}

	@Override
	public final boolean isActive() {
		return state == 1;
	}

	@Override
	public final void register() {
		if (!registered) {
			registered = true;
			// After subscribing, the helper's last window is replayed at once so the state is set
			// without waiting for the next change. The flag makes repeated calls harmless.
			EventBus.getDefault().register(this);
			WindowInfo lastWindow = HelperService.getWindowInfo();
			if (lastWindow != null) {
				onEventMainThread(new WindowChangedEvent(lastWindow.pkgName,
					lastWindow.activityClass, lastWindow.windowName));
			}
		}
	}

	@Override
	public final void unregister() {
		if (registered) {
			registered = false;
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public final Drawable getIcon() {
		return icon;
	}

	@Override
	public boolean equals(Object obj) {
		// Pins are equal when they target the same package, whatever their stacks hold; hashCode
		// follows the same rule.
		return obj instanceof PinnedTaskInfo && ((PinnedTaskInfo) obj).getPackageName().equals(
			getPackageName());
	}

	@Override
	public int hashCode() {
		return getPackageName().hashCode();
	}

	@Override
	public final Drawable getActionIcon() {
		return actionIcon;
	}

	public final Deque<String> getTextStack() {
		// Callers get a copy, so changing it leaves the pin's history alone.
		return new ArrayDeque<String>(textStack);
	}

	public final Deque<String> getTopStack() {
		return new ArrayDeque<String>(topStack);
	}

	public void onEventMainThread(TaskTitleEvent event) {
		WindowInfo lastWindow = HelperService.getWindowInfo();
		// Titles are recorded only while the helper's current window belongs to the pinned
		// package. They are pushed while the pin is active and removed otherwise.
		if (lastWindow != null && lastWindow.pkgName.equals(launchIntent.getComponent().getPackageName())) {
			if (state == 1) {
				pushRecent(event.text, textStack);
			} else {
				removeRecent(event.text, textStack);
			}
		}
	}

	/**
	 * While a deferred event is pending only the latest window event is kept. Otherwise the
	 * pin becomes active when the window belongs to the pinned package and inactive when it
	 * doesn't, and the window's name is pushed to or removed from the top stack.
	 *
	 * @param event
	 * the window changed event
	 */
	public void onEventMainThread(WindowChangedEvent event) {
		if (pendingEvent != null) {
			// Only the newest event is kept; DeferredEvent replays it when its delay ends.
			pendingEvent.event = event;
		} else if (event.pkgName.equals(launchIntent.getComponent().getPackageName())) {
			if (state != 1) {
				state = 1;
				callback.onPinActivated();
			}
			if (event.windowName != null) {
				pushRecent(event.windowName, topStack);
			}
		} else {
			if (state != 0) {
				state = 0;
				callback.onPinDeactivated();
			}
			if (event.windowName != null) {
				removeRecent(event.windowName, topStack);
			}
		}
	}
}
