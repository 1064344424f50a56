/*
 * Shows a thin translucent white strip across the top of the screen in a system overlay window and
 * plays an animation on it whose length comes from the incremental jumping timeout setting. The
 * constructor adds the window and posts the animation start. When the animation ends, the overlay
 * clears the task switcher's hint and posts removal of the window. If removeOnEnd was cleared
 * beforehand, that one end keeps the window and sets the flag back to true.
 */
package com.lanverix.pintasking.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

class AnimatedOverlay implements Animation.AnimationListener {
	private static final String TAG = AnimatedOverlay.class.getSimpleName();
	final WindowManager windowManager;
	final FrameLayout container;
	final Animation animation;
	final View overlayView;
	int counter = 1;
	boolean removeOnEnd = true;
	private final TaskSwitcher gestureController;
	private final Handler handler = new Handler();

	AnimatedOverlay(final Context ctx, TaskSwitcher gestureController) {
		this.gestureController = gestureController;
		windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		overlayView = new View(ctx);
		overlayView.setBackgroundColor(Color.WHITE);
		container = new FrameLayout(ctx);
		container.addView(overlayView, new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height is one density-independent pixel truncated to whole pixels, so density 2.75 gives
		// 2 px. A density below 1, such as 0.75, truncates to 0, which the next line raises to 1.
		lp.height = (int) (1.0f * metrics.density);
		if (lp.height <= 0) lp.height = 1;
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.alpha = 0.6f;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		// The strip neither takes focus nor receives touches, so input reaches whatever is
		// underneath, and it is laid out against the whole screen.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
			| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowManager.addView(container, lp);
		animation = AnimationUtils.loadAnimation(ctx, R.anim.incremental_jump_timeout);
		animation.setDuration(AppSettings.getIncrementalJumpingTimeout());
		animation.setAnimationListener(this);
		// Posted so the animation starts on a later pass of this thread's looper, after the
		// constructor has returned.
		handler.post(new StartAnimationRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (removeOnEnd) {
			gestureController.hint = null;
			// The controller's hint is cleared first. Removal of the window is posted rather than done
			// inside the animation callback.
			handler.post(new RemoveOverlayRunnable(this));
		} else {
			removeOnEnd = true;
		}
	}
}
