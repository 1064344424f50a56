/*
 * Fixed pin sizes, each with a label, a size, an icon size and a margin, looked up by label
 * through a map filled once when the enum loads.
 */
package com.lanverix.pintasking.pin;

import java.util.HashMap;
import java.util.Map;

public enum PinSize {
	/**
	 * Values are in density-independent units: PinLayer multiplies size by display density.
	 * The labels are the keys used by fromLabel.
	 */
	XTRA_SMALL("XS", 48, 28, 24), SMALL("S", 54, 31, 27), MEDIUM("M", 60, 34,
			30), LARGE("L", 66, 37, 33), XTRA_LARGE("XL", 72, 40, 36);

	public final String label;
	public final int size;
	public final int iconSize;
	public final int margin;

	private static final Map sizesByLabel = new HashMap();

	static {
		for (PinSize size : values()) {
			sizesByLabel.put(size.label, size);
		}
	}

	PinSize(String label, int size, int iconSize, int margin) {
		this.label = label;
		this.size = size;
		this.iconSize = iconSize;
		this.margin = margin;
	}

	/**
	 * Returns null for any label outside XS, S, M, L and XL.
	 */
	public static PinSize fromLabel(String label) {
		return (PinSize) sizesByLabel.get(label);
	}

	/**
	 * Returns the labels in declaration order: XS, S, M, L, XL.
	 */
	public static CharSequence[] getLabels() {
		CharSequence[] result = new CharSequence[sizesByLabel.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values()[i].label;
		}
		return result;
	}
}
