package com.lanverix.pintasking.layout;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * Base class of a pinned item that reports its state changes to a {@link PinInfoCallback}.
 */
public abstract class PinInfo {

	/**
	 * RunningPinInfo passes (true, false); PinnedTaskInfo passes (false, true).
	 */
	public final boolean restartable;
	public final boolean homeFallback;
	/**
	 * Notified when the pin is activated, deactivated, changed or lost.
	 */
	public PinInfoCallback callback;

	protected PinInfo(boolean restartable, boolean homeFallback) {
		this.restartable = restartable;
		this.homeFallback = homeFallback;
	}

	/**
	 * Holds back state changes for the given time.
	 *
	 * @param deadline
	 * delay in milliseconds
	 */
	public abstract void scheduleTimeout(long deadline);

	public abstract void onPinStarted(Bundle extras);

	/**
	 * @return whether the component belongs to this pin
	 */
	public abstract boolean matchesComponent(ComponentName comp);

	public abstract void onPinStopped(Bundle extras);

	/**
	 * @return true when the pinned item is currently in the foreground
	 */
	public abstract boolean isActive();

	/**
	 * The implementations shown ignore repeated register and unregister calls.
	 */
	public abstract void register();

	public abstract void unregister();

	public abstract Drawable getIcon();

	public abstract Drawable getActionIcon();
}
