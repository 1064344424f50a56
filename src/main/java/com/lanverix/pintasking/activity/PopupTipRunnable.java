/*
 * Shows a temporary "buy pro" tip popup under the buy-pro action in MainPreferences. When run, it
 * draws only if the activity is resumed and the anchor view exists; it saves the time the tip was
 * shown and stores the popup on the activity. The helper listeners handle the rest: tapping starts
 * the purchase, dismissal clears the activity's reference, and a delayed PopupHideRunnable closes
 * the popup after 10000 ms.
 */
package com.lanverix.pintasking.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanverix.pintasking.R;

public final class PopupTipRunnable implements Runnable {
	final MainPreferences preferences;
	final SharedPreferences.Editor editor;
	/**
	 * Value saved as the last time the tip was shown; the caller decides what time it holds.
	 */
	final long timestamp;
	/**
	 * Used to post the auto-hide task.
	 */
	final Handler handler;

	public PopupTipRunnable(MainPreferences pref, SharedPreferences.Editor edit, long time, Handler handler) {
		preferences = pref;
		editor = edit;
		timestamp = time;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Skipped while the activity is not resumed, because a popup needs a live window to anchor
		// to.
		if (preferences.resumed) {
			View anchor = preferences.findViewById(R.id.action_buy_pro);

			// A null anchor means the buy-pro action is not in the menu, so nothing is shown and
			// no time is recorded.
			if (anchor != null) {
				// Saved only when the popup will actually appear.
				editor.putLong("last_time_pro_tip", timestamp).apply();
				preferences.popupWindow = new PopupWindow(
						preferences.getLayoutInflater().inflate(R.layout.pro_popup, null),
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				);
				preferences.popupWindow.getContentView().setOnClickListener(new PopupClickListener(this));
				preferences.popupWindow.setOnDismissListener(new PopupDismissListener(this));
				// -1 selects the platform's default popup animation.
				preferences.popupWindow.setAnimationStyle(-1);
				// Some platform versions need a background for outside touches to close the popup.
				preferences.popupWindow.setBackgroundDrawable(new BitmapDrawable());
				preferences.popupWindow.setOutsideTouchable(true);
				preferences.popupWindow.showAsDropDown(anchor, 0, 0);
				// 10000 ms is 10 seconds.
				handler.postDelayed(new PopupHideRunnable(this), 10000L);
			}
		}
	}
}
