/*
 * Polls the running task list on its handler and hands the same list to every registered listener.
 * Registration goes through a posted RegisterRunnable and starts the loop. The loop's interval and
 * task count are derived from all registrations together. Unregistering during a poll is queued
 * and carried out after the listeners have been called, and removing the last registration stops
 * the loop at its next tick. Listeners are weakly held, and collected ones are released and
 * dropped on the next poll.
 */
package com.lanverix.pintasking.layout;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Handler;

import com.lanverix.pintasking.App;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class TaskPoller {
	public static final String TAG = TaskPoller.class.toString();
	public final List<TaskRegistration> registrations = new ArrayList<TaskRegistration>();
	final ActivityManager activityManager;
	final Handler handler = new Handler();
	final Runnable pollRunnable = new PollRunnable(this);
	final Deque<Runnable> pendingActions = new LinkedList<Runnable>();
	boolean polling = false;
	public boolean running = false;
	int taskCount = 0;
	int pollInterval = 0;
	private Context context;

	public TaskPoller(final Context context) {
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Logs an error for any class other than RunningPinInfo, then lets a refreshable client
	 * refresh.
	 */
	public static void release(TaskRegistration registration) {
		if (!registration.className.equals(RunningPinInfo.class.getName())) {
			App.logException(new IllegalStateException("An object of the class "
				+ registration.className + " wasn't properly unregistered"));
		}

		if (registration.refreshable != null) registration.refreshable.refresh();
	}

	/**
	 * Takes the shortest interval, capped at 2000 ms, and the largest count. For example,
	 * registrations (100 ms, 20) and (100 ms, 7) give 100 ms and 20 tasks. With none registered,
	 * the count falls back to 1 and the interval stays at 2000.
	 */
	final void updateIntervals() {
		int minimumInterval = 2000;
		int maximumCount = 0;
		for (TaskRegistration i : registrations) {
			if (i.interval < minimumInterval) minimumInterval = i.interval;
			if (i.count > maximumCount) maximumCount = i.count;
		}
		if (maximumCount <= 0) maximumCount = 1;
		if (minimumInterval <= 0) minimumInterval = 999;
		pollInterval = minimumInterval;
		taskCount = maximumCount;
	}

	void pollTasks() {
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(taskCount);
		// While this is true, unregister defers its work, so the list isn't changed under this
		// iterator.
		polling = true;

		for (ListIterator<TaskRegistration> iter = registrations.listIterator(); iter.hasNext(); ) {
			TaskRegistration registration = iter.next();
			TaskListener client = registration.getListener();

			if (client == null) {
				release(registration);
				iter.remove();
			} else {
				client.onTasksChanged(runningTasks);
			}
		}

		polling = false;

		// Queued unregisters run with polling already false, so they take the direct path.
		for (Runnable runnable : pendingActions) {
			runnable.run();
		}

		pendingActions.clear();
	}

	public final void unregister(TaskListener client) {
		if (!polling) {
			for (ListIterator<TaskRegistration> iter = registrations.listIterator(); iter.hasNext(); ) {
				TaskRegistration registration = iter.next();

				if (registration.getListener() == client) {
					iter.remove();
					break;
				}
			}
			if (registrations.size() == 0) {
				running = false;
			} else {
				updateIntervals();
			}
		} else {
			pendingActions.addLast(new UnregisterRunnable(this, client));
		}
	}

	public final void register(TaskListener client, int count) {
		handler.post(new RegisterRunnable(this, client, count));
	}
}
