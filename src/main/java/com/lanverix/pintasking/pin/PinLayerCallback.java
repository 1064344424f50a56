/*
 * Maps pin info events onto a PinLayer. Activation puts the action icon on flipped views, or hides
 * a one-sided pin. Deactivation restores the resting images and shows a one-sided pin. A change
 * refreshes the icon, and loss closes the layer.
 */
package com.lanverix.pintasking.pin;

import android.graphics.drawable.Drawable;

import com.lanverix.pintasking.layout.PinInfoCallback;

final class PinLayerCallback implements PinInfoCallback {
	final PinLayer layer;

	PinLayerCallback(PinLayer pinLayer) {
		layer = pinLayer;
	}

	@Override
	public final void onPinActivated() {
		if (layer.oneSided) {
			layer.hide();
		} else {
			Drawable newIcon = layer.pin.getActionIcon();
			layer.pinDrawer.setRecentImage(newIcon);
			layer.pinBar.setRecentImage(newIcon);
			layer.pinDrawer.flipToPrimary();
			layer.pinBar.showSecondary();
		}
		layer.onShown();
	}

	@Override
	public final void onPinDeactivated() {
		if (layer.oneSided) {
			// Flips only the views that are not already in the resting state before showing.
			if (layer.pinDrawer.isPrimaryShowing()) {
				layer.pinDrawer.flipToSecondary();
			}
			if (layer.pinBar.isSecondaryShown()) {
				layer.pinBar.showPrimary();
			}
			layer.show();
		} else {
			layer.pinDrawer.flipToSecondary();
			layer.pinBar.showPrimary();
		}
		PinLayer.onHideComplete();
	}

	@Override
	public final void onPinChanged() {
		Drawable recentImage = layer.pin.getActionIcon();
		layer.pinDrawer.setRecentImage(recentImage);
		layer.pinBar.setRecentImage(recentImage);
	}

	@Override
	public final void onPinLost() {
		layer.close();
	}
}
