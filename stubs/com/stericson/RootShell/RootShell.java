/*
 * Stand-in for the RootShell library's settings holder (a device's root access): only the debug
 * switch that the app turns off.
 */
package com.stericson.RootShell;

public final class RootShell {
	public static boolean debugMode = false;

	private RootShell() {
	}
}
