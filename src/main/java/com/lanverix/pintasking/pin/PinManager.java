/*
 * Owns the pins and a shared container window held by the window manager. State moves from
 * DETACHED to ATTACHING on addView, ATTACHED on the first global layout, DETACHING on removeView,
 * then back to DETACHED in a posted task. The container stays 1x1 and transparent until the lock
 * registry's callback expands it, and its full-screen size is read as the screen size. The first
 * pin attaches the container, and losing the last pin while no lock is held detaches it. pinTask
 * and pinBrowserTask add pins through posted runnables.
 */
package com.lanverix.pintasking.pin;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.ObjectRegistry;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.PinInfo;
import com.lanverix.pintasking.layout.RunningPinInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public final class PinManager implements
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * addLockHolder moves lock-holding pins to the front.
	 */
	public final Deque pins = new ArrayDeque();

	private final Handler handler = new Handler();

	/**
	 * Last full-screen size seen by isLaidOut; zero until a layout has both sides above 1 px.
	 */
	private final Point screenSize = new Point();

	public final MainService service;

	final DropZones dropZones;

	/**
	 * The tracked PinnedTaskController; addPin closes it when a newer one arrives.
	 */
	public PinnedTaskController browserPin;

	/**
	 * Number of pins currently registered in the animation lock.
	 */
	public int draggedPinCount = 0;

	final FrameLayout container;

	final LayoutParams layoutParams;

	final WindowManager windowManager;

	/**
	 * While this registry is non-empty, removing the last pin doesn't detach, and runWhenLaidOut
	 * runs tasks at once.
	 */
	private final ObjectRegistry animationLock;

	AttachState state;

	private static final String TAG = PinManager.class.getSimpleName();

	private static final String pinTag = PositionAdjuster.class.getSimpleName();

	public PinManager(MainService service) {
		state = AttachState.DETACHED;

		this.service = service;

		windowManager = (WindowManager) service
				.getSystemService(Context.WINDOW_SERVICE);
		container = new FrameLayout(service);
		container.setClipChildren(false);
		container.setClipToPadding(false);
		dropZones = new DropZones(service, this);
		layoutParams = createLayoutParams();
		animationLock = new ObjectRegistry(
				new PinOverlayCallback(this));
	}

	@Override
	public final void onGlobalLayout() {
		if (state == AttachState.ATTACHING) {
			state = AttachState.ATTACHED;
		}
		// Screen size is recorded only while the container is full-screen.
		// While hidden it is 1x1.
		if ((layoutParams.width == LayoutParams.MATCH_PARENT)
				&& (layoutParams.height == LayoutParams.MATCH_PARENT)) {
			isLaidOut(container);
		}
	}

	/**
	 * True only when both sides exceed 1 px, in which case the view's size becomes the screen
	 * size; a hidden 1x1 container reports false.
	 */
	boolean isLaidOut(View view) {
		boolean laidOut = true;
		int width = view.getWidth();
		int height = view.getHeight();
		if ((width > 1) && (height > 1)) {
			screenSize.set(width, height);
		} else {
			laidOut = false;
		}
		return laidOut;
	}

	/**
	 * Shrinks the window to an invisible 1x1; detach passes false because the view is removed
	 * right after.
	 */
	void setHidden(boolean update) {
		layoutParams.alpha = 0.0F;
		layoutParams.width = 1;
		layoutParams.height = 1;
		if (update) {
			updateLayout();
		}
	}

	final void updateLayout() {
		// While ATTACHING, the update is posted to the handler instead of applied at once; any
		// other state than ATTACHING or ATTACHED throws.
		switch (state) {
		case ATTACHING:
			handler.post(new UpdateLayoutRunnable(this));
			break;
		case ATTACHED:
			windowManager.updateViewLayout(container, layoutParams);
			break;
		default:
			throwWrongState();
			break;
		}
	}

	/**
	 * Valid only from ATTACHING or ATTACHED. The state stays DETACHING until the posted task sets
	 * DETACHED, so an addPin in between posts its addView to run after it.
	 */
	final void detach() {
		if ((state != AttachState.ATTACHING)
				&& (state != AttachState.ATTACHED)) {
			throwWrongState();
		}
		setHidden(false);
		container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		dropZones.removeViews();
		windowManager.removeView(container);
		state = AttachState.DETACHING;
		handler.post(new MarkDetachedRunnable(this));
		// Matches the registerSubscriber in addPin.
		service.unregisterSubscriber(this);
	}

	/**
	 * A 1x1 transparent system alert window at the top left that takes no touch or focus; callers
	 * widen it as needed.
	 */
	private static LayoutParams createLayoutParams() {
		LayoutParams p = new LayoutParams(1, 1, 0, 0,
				LayoutParams.TYPE_SYSTEM_ALERT,
				LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| LayoutParams.FLAG_NOT_TOUCHABLE
						| LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		p.alpha = 0.0F;
		p.gravity = Gravity.TOP | Gravity.LEFT;
		return p;
	}

	private void throwWrongState() {
		throw new IllegalStateException("wrong state= " + state
				+ " pinList.size()= " + pins.size());
	}

	final Point getScreenSize(Point result) {
		result.set(screenSize.x, screenSize.y);
		return result;
	}

	final PositionAdjuster createPositionAdjuster(AbstractPin pin,
			boolean leftSide, int y) {
		return new PositionAdjuster(this, pin, leftSide,
				y);
	}

	/**
	 * Scans up to five running tasks and passes over those TaskSwitcher marks as skipped. A home
	 * task ends the search with no result unless skipHome is true, in which case it is passed over
	 * too. The first remaining task becomes a RunningPinInfo; if none is found, a toast is shown
	 * and null is returned.
	 */
	public final PinInfo findTopTask(boolean skipHome) {
		TaskSwitcher assistDefaults = service.getGestureController();
		ActivityManager activityManager = ((ActivityManager) assistDefaults.service
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(5);
		ActivityManager.RunningTaskInfo topTask = null;
		for (int i = 0; (i < tasks.size()); i++) {
			if (TaskSwitcher.isSkippedTask(tasks.get(i))) {
				continue;
			}
			if ((TaskSwitcher.isHomeTask(tasks.get(i)))
					|| (TaskSwitcher.isHomeTask(assistDefaults.service,
							tasks.get(i)))) {
				if (skipHome) {
					continue;
				}
				topTask = null;
				break;
			}

			topTask = tasks.get(i);
			break;

		}
		PinInfo result;
		if (topTask != null) {
			result = (new RunningPinInfo(service, topTask));
		} else {
			service.getGestureController().showCannotPinToast();
			result = null;
		}
		return result;
	}

	public final List getPinInfos() {
		List infos = new ArrayList(pins.size());
		Iterator iterator = getPinsSnapshot().iterator();
		while (iterator.hasNext()) {
			infos.add(((PinLayer) iterator.next()).getPinInfo());
		}
		return infos;
	}

	/**
	 * The first pin requires DETACHED or DETACHING, adds the drop zones, subscribes and attaches
	 * the container. The listener is removed before it is added to avoid a duplicate registration.
	 */
	final void addPin(AbstractPin pin) {
		pins.add((PinLayer) pin);
		if (pins.size() == 1) {
			if ((state != AttachState.DETACHED)
					&& (state != AttachState.DETACHING)) {
				throwWrongState();
			}
			dropZones.addViews();
			container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			container.getViewTreeObserver().addOnGlobalLayoutListener(this);
			service.registerSubscriber(this);
			switch (state) {
			case DETACHING:
				handler.post(new AttachViewRunnable(this));
				break;
			case DETACHED:
				windowManager.addView(container, layoutParams);
				state = AttachState.ATTACHING;
				break;
			default:
				throw new IllegalStateException("wrong state= " + state);
			}
		}
		// Only one browser pin is tracked: adding another closes the previous one.
		if ((pin instanceof PinnedTaskController)) {
			if (browserPin != null) {
				browserPin.close();
			}
			browserPin = (PinnedTaskController) pin;
		}
		handler.post(new ReattachLayoutListenerRunnable(this));
	}

	/**
	 * Info already pinned, by equals, gets a toast. Otherwise the add runs later on the handler
	 * and stays subscribed until it runs.
	 */
	public final void pinTask(PinInfo info, boolean switchBack) {
		if (getPinInfos().contains(info)) {
			App.showToast(service,
					service.getString(R.string.notif_already_pinned));
		} else {
			AddPinRunnable addPinRunnable = new AddPinRunnable(this,
					info, switchBack);
			service.registerSubscriber(addPinRunnable);
			handler.post(addPinRunnable);
		}
	}

	public final void pinBrowserTask(PinInfo info, boolean switchBack, boolean sticky) {

		if (getPinInfos().contains(info)) {
			App.showToast(service,service.getString(R.string.notif_already_pinned));
		} else {
			AddBrowserPinRunnable addBrowserPinRunnable =new AddBrowserPinRunnable(this,
							info, switchBack, sticky);
			service.registerSubscriber(addBrowserPinRunnable);
			handler.post(addBrowserPinRunnable);
		}
	}

	/**
	 * A lock-holding pin moves to the front of the deque and counts as dragged; removeLockHolder
	 * reverses the count.
	 */
	final void addLockHolder(Object object) {
		animationLock.register(object);
		if ((object instanceof AbstractPin)) {
			pins.remove(object);
			pins.addFirst((AbstractPin) object);
			draggedPinCount += 1;
		}
	}

	/**
	 * With no lock holders the container may be hidden, so a full-screen transparent probe window
	 * is added and the task runs once the probe is laid out.
	 */
	public final void runWhenLaidOut(Runnable task) {
		if (animationLock.listeners.isEmpty()) {
			View probeView = new View(service);
			LayoutParams probeParams = createLayoutParams();
			probeParams.width = LayoutParams.MATCH_PARENT;
			probeParams.height = LayoutParams.MATCH_PARENT;
			probeView.getViewTreeObserver().addOnGlobalLayoutListener(
					new LayoutWaitListener(this, probeView, task));
			windowManager.addView(probeView, probeParams);
		} else {
			task.run();
		}
	}

	/**
	 * Closes every pin that is not one of the exceptions, compared by identity; iterating a copy
	 * keeps changes to pins from affecting the loop.
	 */
	public final void hidePinsExcept(PinLayer... exceptions) {
		if (!pins.isEmpty()) {
			Iterator iterator = getPinsSnapshot().iterator();
			while (iterator.hasNext()) {
				AbstractPin pin = (AbstractPin) iterator
						.next();
				boolean isExcepted = false;
				for (PinLayer exception : exceptions) {
					if (exception == pin) {
						isExcepted = true;
						break;
					}
				}
				if (!isExcepted) {
					pin.close();
				}
			}
		}
	}

	/**
	 * A shallow copy, unaffected by later changes to pins.
	 */
	public final Deque getPinsSnapshot() {
		return new ArrayDeque(pins);
	}

	final void removePin(AbstractPin pin) {
		// A pin must release its lock before it is removed, or this throws.
		if (animationLock.isRegistered(pin)) {
			throw new IllegalStateException(
					"Pin wants to unregister itself while still holding an animationLayer lock! state= "
							+ pin.state);
		}
		pins.remove(pin);
		if ((pins.size() == 0) && (animationLock.listeners.isEmpty())) {
			detach();
		}
		if (pin == browserPin) {
			browserPin = null;
		}
	}

	final void removeLockHolder(Object object) {
		animationLock.unregister(object);
		if ((object instanceof AbstractPin)) {
			draggedPinCount -= 1;
		}
	}

	/**
	 * True if another pin on the same side is closer vertically than this pin's size. With size
	 * 120, pins at y 300 and 400 are 100 apart and overlap; at 300 and 420 they don't.
	 */
	final boolean hasOverlappingPin(AbstractPin pin) {
		Deque others = getPinsSnapshot();
		others.remove(pin);
		boolean overlapping = false;
		if (!others.isEmpty()) {
			Iterator sideIterator = others.iterator();
			boolean leftSide = pin.isLeftSide();
			while (sideIterator.hasNext()) {
				if (((PinLayer) sideIterator.next()).leftSide == leftSide) {
					continue;
				}
				sideIterator.remove();
			}
			if (!others.isEmpty()) {
				int pinSize = pin.getSizePx();
				Iterator iterator = others.iterator();

				while (iterator.hasNext()) {
					int distance = Math
							.abs(((AbstractPin) iterator.next()).params.y
									- pin.params.y);
					if (distance < pinSize) {
						overlapping = true;
						break;
					}
				}
			}
		} else {
			overlapping = false;

		}
		return overlapping;
	}
}
