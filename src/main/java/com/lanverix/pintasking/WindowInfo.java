/*
 * Holds a window's package name, activity class and window name. isComplete needs all three to be
 * non-null, and toString prints any missing one as null.
 */
package com.lanverix.pintasking;

public final class WindowInfo {
	public String windowName;
	public String pkgName;
	public String activityClass;

	public final boolean isComplete() {
		return windowName != null && pkgName != null && activityClass != null;
	}

	@Override
	public final String toString() {
		return "pkgName= " +
				(pkgName != null ? pkgName : "null") +
				" activityClass= " +
				(activityClass != null ? activityClass : "null") +
				" windowName= " + (windowName != null ? windowName : "null") + " ";
	}
}
