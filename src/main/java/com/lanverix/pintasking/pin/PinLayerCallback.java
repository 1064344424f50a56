package com.lanverix.pintasking.pin;

import android.graphics.drawable.Drawable;

import com.lanverix.pintasking.layout.PinInfoCallback;

/**
 * Relays PinInfo animation events to its layer.
 */
final class PinLayerCallback implements PinInfoCallback {
	final PinLayer layer;

	PinLayerCallback(PinLayer pinLayer) {
		layer = pinLayer;
	}

	@Override
	public final void onShowAnimationEnd() {
		if (layer.oneSided) {
			layer.hide();
		} else {
			Drawable newIcon = layer.pin.getRecentImage();
			layer.pinDrawer.setRecentImage(newIcon);
			layer.pinBar.setRecentImage(newIcon);
			layer.pinDrawer.flipToPrimary();
			layer.pinBar.showSecondary();
		}
		layer.onShown();
	}

	@Override
	public final void onHideAnimationEnd() {
		if (layer.oneSided) {
			if (layer.pinDrawer.isSecondaryShowing()) {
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
	public final void onDrawerUpdate() {
		Drawable recentImage = layer.pin.getRecentImage();
		layer.pinDrawer.setRecentImage(recentImage);
		layer.pinBar.setRecentImage(recentImage);
	}

	@Override
	public final void onRedraw() {
		// A redraw request closes the layer.
		layer.close();
	}
}
