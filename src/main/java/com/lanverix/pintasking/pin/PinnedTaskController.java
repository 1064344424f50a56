package com.lanverix.pintasking.pin;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.activity.LaunchMode;
import com.lanverix.pintasking.launch.UriQueue;
import com.lanverix.pintasking.layout.BrowserPin;
import com.lanverix.pintasking.layout.Pin;
import com.lanverix.pintasking.layout.PinInfo;

/**
 * The pin of the configured browser task. Only one exists at a time (PinManager.addPin).
 */
public class PinnedTaskController extends PinLayer implements BrowserPin {

	public PinnedTaskController(MainService service, PinManager manager, PinInfo pin) {
		super(service, manager, pin);
	}

	/**
	 * A sticky pin asks for this before its first show, when nothing is added yet.
	 */
	@Override
	void removeViews() {
		if (getWindowView().getParent() != null) {
			super.removeViews();
		}
	}

	/**
	 * The browser came to the front: the links collected for it (or queued by the link bar) open
	 * in it.
	 */
	@Override
	protected final void onShown() {
		UriQueue queue = service.getUriCollector();
		if (queue.isActive() || AppSettings.getUbexMode() == LaunchMode.COLLECTOR_MODE) {
			queue.openAll(AppSettings.getUbexBrowser());
		}
	}

	public final Pin getCurrentPin() {
		return this;
	}

	public final void expand() {
		show();
	}

	@Override
	public final boolean isShowing() {
		return pin.isActive();
	}

	/**
	 * Still pinned: not closed and no close waiting (a lost task closes the pin).
	 */
	@Override
	public final boolean isOpen() {
		return state != OverlayState.CLOSED && pendingAction != PendingAction.CLOSE;
	}

	/**
	 * Takes the pin's window off the screen for delayMs; the pin stays pinned.
	 */
	@Override
	public final void close(long delayMs) {
		hide();
		handler.postDelayed(new DelayedCloseTask(this), delayMs);
	}
}
