package com.lanverix.pintasking.anim;

/**
 * Used with {@link ChainedAnimation#startListener}
 */
public interface StartListener
{
	/**
	 * Called once when a run's first step starts advancing.
	 */
	void onStart();
}
