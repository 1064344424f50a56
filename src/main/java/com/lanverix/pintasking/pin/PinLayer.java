/*
 * A draggable pin overlay for one pinned task, built from a drawer view that animates and a bar
 * view that sits in the window. Tapping the pin starts or stops the task through its PinInfo, and
 * the two views flip between primary and secondary images to show which. With one-sided pins, the
 * whole pin hides or shows instead of flipping. Size, side, edge distance and the top and bottom
 * restrictions come from AppSettings, and each is re-read when its preference changes. The pin and
 * the preference listener are registered after the first minimize and unregistered when closing
 * starts.
 */
package com.lanverix.pintasking.pin;

import android.app.ActivityOptions;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.PinInfo;

public class PinLayer extends AbstractPin implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	protected final PinView pinDrawer;

	protected final PinnedTaskViews pinBar;

	protected final PinInfo pin;

	protected int pinSizePx;

	private float heightFactor;

	boolean leftSide; // true = show left, false = show right

	float edgeDistance; // proportion of pin that is offscreen

	private boolean bottomRestricted;

	private boolean topRestricted;

	/**
	 * Size in use; compared with the setting so an unchanged size skips the re-layout.
	 */
	private PinSize pinSize;

	/**
	 * When true, a running task hides the pin rather than flipping its images.
	 */
	boolean oneSided = false;

	/**
	 * Stays true until the first minimize finishes, so registration happens only once.
	 */
	private boolean firstLayout;

	private static final String TAG = PinLayer.class.toString();

	public PinLayer(MainService service, PinManager manager,
			PinInfo pin) {
		this(service, manager, pin, new PinView(service),
				new PinnedTaskViews(service));
	}

	protected PinLayer(MainService service, PinManager manager,
			PinInfo pin, PinView pinDrawer, PinnedTaskViews pinBar) {
		super(service, manager);

		// All of these except firstLayout are replaced from AppSettings at the end of the
		// constructor.
		heightFactor = 0f;
		edgeDistance = 0.33f;
		bottomRestricted = true;
		topRestricted = true;
		leftSide = false;
		oneSided = false;
		firstLayout = true;

		this.pin = pin;

		// Routes activation, deactivation, change and loss events from the pin info back to this
		// layer.
		this.pin.callback = new PinLayerCallback(this);

		this.pinDrawer = pinDrawer;
		this.pinDrawer.setPrimaryImage(pin.getIcon());
		// Starts with the drawer on its secondary side and the bar on its primary, the same
		// resting state that switchToTaskBehind and deactivation restore.
		this.pinDrawer.flipToSecondary();

		this.pinBar = pinBar;
		this.pinBar.setPrimaryImage(pin.getIcon());
		this.pinBar.showPrimary();

		setSize(AppSettings.getPinSize());

		leftSide = AppSettings.isLastPinWasLeft();
		topRestricted = AppSettings.isTopRestriction();
		bottomRestricted = AppSettings.isBottomRestriction();
		heightFactor = AppSettings.getLastPinHeightFactor();
		edgeDistance = AppSettings.getPinDistanceToEdge();
		oneSided = AppSettings.isOneSidedPins();
	}

	private void setSize(PinSize pinSize) {
		this.pinSize = pinSize;
		// The size in dp is scaled by density and truncated. For example, MEDIUM (60) at density 2.0
		// gives 120 px.
		pinSizePx = (int) (this.pinSize.size * metrics.density);
	}

	/**
	 * Range for the pin's top-left corner. Horizontally, the pin may hang edgeDistance of its size
	 * off either edge. Vertically, it keeps clear of the action bar height at the top and bottom
	 * when those restrictions are set. With edgeDistance 0.33, size 120 and a 1080 px wide screen,
	 * 39 px may be offscreen, so left is -39 and right is 39 + 960 = 999.
	 */
	@Override
	final Rect getVisibleRect(Rect result) {
		Point display = manager.getScreenSize(new Point());
		int pinOffscreenPixels = (int) (edgeDistance * pinSizePx);
		int actionBarHeight = App.getActionBarSize(service);
		result.left = -pinOffscreenPixels;
		result.right = pinOffscreenPixels + (display.x - pinSizePx);
		result.top = topRestricted ? actionBarHeight : 0;
		result.bottom = display.y
				- (bottomRestricted ? actionBarHeight : 0) - pinSizePx;
		return result;
	}

	/**
	 * Stores the side and height fraction reached and saves them, so the next pin starts there.
	 */
	@Override
	final void setAnimationProgress(boolean isLeftVisible, float heightFactor) {
		leftSide = isLeftVisible;
		this.heightFactor = heightFactor;
		AppSettings.saveLastPin(isLeftVisible, heightFactor);

	}

	@Override
	final Point getSize(Point result) {
		result.set(pinSizePx, pinSizePx);
		return result;
	}

	/**
	 * Insets by half the gap between the size and 0.828125 of it, truncated: at 120 px, (120 -
	 * 99.375) / 2 = 10.3125, giving 10 px on each side.
	 */
	@Override
	final Rect getWorkArea(Rect work) {
		float out = (pinSizePx - 0.828125f * pinSizePx) / 2;
		int margin = (int) out;
		work.set(margin, margin, margin, margin);
		return work;
	}

	/**
	 * Points the arrows at the visible side. On a tap, a primary drawer image means the task
	 * stops, otherwise it starts. Either way the images flip, or a one-sided pin shows or hides.
	 */
	@Override
	protected final void onDragEnd(boolean tapped) {
		if (leftSide) {
			pinBar.showArrowLeft();
			pinDrawer.showLeftArrow();
		} else {
			pinBar.showArrowRight();
			pinDrawer.showRightArrow();
		}
		pinDrawer.onDragEnd(tapped);
		if (tapped) {
			App.vibrate(service);
			service.getGestureController().hideHint();
			pin.scheduleTimeout(100);
			if (pinDrawer.isPrimaryShowing()) {
				// Animation options are used only for a restartable pin; otherwise the stop gets
				// null.
				Bundle options = pin.restartable
						? makeAnimationOptions()
						: null;
				pin.onPinStopped(options);

				if (oneSided) {
					show();
				} else {
					Drawable newIcon = pin.getActionIcon();
					pinDrawer.setRecentImage(newIcon);
					pinBar.setRecentImage(newIcon);

					pinDrawer.flipToSecondary();
					pinBar.showPrimary();
				}
			} else {

				Bundle options = pin.restartable
						? makeAnimationOptions()
						: null;
				pin.onPinStarted(options);

				if (oneSided) {
					hide();
				} else {
					pinDrawer.flipToPrimary();
					pinBar.showSecondary();
				}
			}
		}

		super.onDragEnd(tapped);
	}

	protected static void onHideComplete() {

	}

	/**
	 * Hook run after activation; empty here, and subclasses may override it.
	 */
	protected void onShown() {

	}

	/**
	 * Resets the views to secondary drawer and primary bar, then switches to the task behind the pin.
	 */
	public final void switchToTaskBehind() {
		pinDrawer.flipToSecondary();
		pinBar.showPrimary();
		Bundle options = pin.restartable
				? makeAnimationOptions()
				: null;
		pin.onPinStopped(options);
	}

	@Override
	final Point startDrag() {
		handler.post(new PinLayerInitTask(this));
		return super.startDrag();
	}

	@Override
	final boolean isLeftSide() {
		return leftSide;
	}

	@Override
	final float getAnimationFraction() {
		return heightFactor;
	}

	@Override
	final int getSizePx() {
		return pinSizePx;
	}

	@Override
	final View getAnimatedView() {
		return pinDrawer.getView();
	}

	@Override
	final View getWindowView() {
		return pinBar.getView();
	}

	@Override
	public final float getHiddenRatio() {
		return edgeDistance;
	}

	/*
	 * ========= Lifecycle Callbacks ============
	 */

	@Override
	protected void onCloseStart() {
		// Undoes the registrations made after the first minimize.
		super.onCloseStart();
		pin.unregister();
		PreferenceManager.getDefaultSharedPreferences(service)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected final void onStateChanged() {
		// Re-applies arrows and size so both views match the current side and pin size.
		super.onStateChanged();
		if (leftSide) {
			pinBar.showArrowLeft();
			pinDrawer.showLeftArrow();
		} else {
			pinBar.showArrowRight();
			pinDrawer.showRightArrow();
		}
		pinDrawer.applyLayout(pinSize);
		pinBar.applySize(pinSize);
	}

	@Override
	protected final void onMinimizeFinished() {
		super.onMinimizeFinished();
		// Registration happens only on the first minimize, and not if the pin closed before that
		// minimize finished.
		if (firstLayout) {
			if (state != OverlayState.CLOSED) {
				pin.register();
				PreferenceManager.getDefaultSharedPreferences(service)
						.registerOnSharedPreferenceChangeListener(this);
			}
			firstLayout = false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Resolves the preference keys, then acts only when the stored value differs from the one
		// in use. Size, edge distance and the restrictions re-run initialize(true) so the new
		// geometry takes effect.
		Resources res = service.getResources();
		String pinSizeKey = res.getString(R.string.pref_key_pin_size);
		String oneSidePinKey = res.getString(R.string.pref_key_one_sided_pins);
		String pinDistanceKey = res
				.getString(R.string.pref_key_pin_distance_to_edge);
		String topKey = res.getString(R.string.pref_key_top_restriction);
		String bottomKey = res.getString(R.string.pref_key_bottom_restriction);
		if (key.equals(pinSizeKey)) {
			PinSize setValue = AppSettings.getPinSize();
			if (setValue != pinSize) {
				setSize(setValue);
				initialize(true);
			}
		} else if (key.equals(oneSidePinKey)) {
			boolean newSetting = AppSettings.isOneSidedPins();
			if (newSetting != oneSided) {
				// Turning one-sided on while the task runs hides the pin; turning it off restores
				// the running images and shows the pin.
				if (newSetting) {
					if (pin.isActive()) {
						hide();
					}
				} else {
					if (pin.isActive()) {
						Drawable newIcon = pin.getActionIcon();
						pinDrawer.setRecentImage(newIcon);
						pinBar.setRecentImage(newIcon);
						pinDrawer.flipToPrimary();
						pinBar.showSecondary();
						show();
					}
				}
				oneSided = newSetting;
			}
		} else if (key.equals(pinDistanceKey)) {
			if (AppSettings.getPinDistanceToEdge() != edgeDistance) {
				edgeDistance = AppSettings.getPinDistanceToEdge();
				initialize(true);
			}
		} else if (key.equals(topKey)) {
			boolean newSetting = AppSettings.isTopRestriction();
			if (newSetting != topRestricted) {
				topRestricted = newSetting;
				initialize(true);
			}
		} else if (key.equals(bottomKey)) {
			boolean newSetting = AppSettings.isBottomRestriction();
			if (newSetting != bottomRestricted) {
				bottomRestricted = newSetting;
				initialize(true);
			}
		}
	}

	public final PinInfo getPinInfo() {
		return pin;
	}

	/**
	 * Returns null when the task is inactive and the home screen is showing. Otherwise the slide
	 * follows the pin's side, mirrored when the task is active: with leftSide true and an active
	 * task, adjustedSide is false, which selects the left slide animations.
	 */
	final Bundle makeAnimationOptions() {
		if (!pin.isActive() && TaskSwitcher.isHomeShowing(service)) {
			return null;
		}
		// Slide from the opposite side when the task is already shown
		boolean adjustedSide = leftSide;
		if (pin.isActive()) {
			adjustedSide = !adjustedSide;
		}
		int in = adjustedSide ? R.anim.right_slide_in : R.anim.left_slide_in;
		int out = adjustedSide ? R.anim.right_slide_out : R.anim.left_slide_out;
		ActivityOptions options = ActivityOptions.makeCustomAnimation(service,
				in, out);
		return options.toBundle();
	}
}
