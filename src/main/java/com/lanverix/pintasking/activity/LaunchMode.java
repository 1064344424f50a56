/*
 * Launch modes, each with a one-letter code, plus a lookup from a code back to its mode.
 */
package com.lanverix.pintasking.activity;

import java.util.HashMap;
import java.util.Map;

public enum LaunchMode {
	COLLECTOR_MODE("C"),
	QUICK_OPENER_MODE("Q"),
	CHROME_CUSTOM_TAB("P");

	public final String code;
	/**
	 * Filled once in the static block from every constant's code.
	 */
	private final static Map codeLookup = new HashMap();

	static {
		for (LaunchMode m : LaunchMode.values()) {
			codeLookup.put(m.code, m);
		}
	}

	LaunchMode(String code) {
		this.code = code;
	}

	public static LaunchMode fromCode(String code) {
		// Returns null for an unknown code or null. Example: "Q" gives QUICK_OPENER_MODE.
		return (LaunchMode) codeLookup.get(code);
	}
}
