/*
 * Callback that a DelayedSequence calls once, when its delay phase begins.
 */
package com.lanverix.pintasking.anim.path;

public interface DelayListener
{
	void onDelayStart();
}
