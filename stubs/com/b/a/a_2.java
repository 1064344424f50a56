/*
 * Stand-in for a root-shell library's settings holder (a device's root access): only the debug
 * switch that the app turns off.
 */
package com.b.a;

public final class a_2 {
	public static boolean b = false;

	private a_2() {
	}
}
