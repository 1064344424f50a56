package com.lanverix.pintasking.anim;

/**
 * Used with {@link ChainedAnimation#endListener}
 */
public interface FinishListener
{
	/**
	 * Called after the last step's final transformation is applied and the queue is cleared.
	 */
	void onFinish();
}
