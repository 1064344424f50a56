/*
 * Fallback half of AnimationCallback: if the end listener has not fired by the timeout, it runs
 * the end action itself, marks it as fired and logs a warning.
 */
package com.lanverix.pintasking;

final class AnimationTimeoutTask implements Runnable {
	AnimationTimeoutTask(AnimationCallback pOwner) {
		owner = pOwner;
	}
 
	public final void run() {
		boolean doLog=false;
		if (!owner.fired) {
			//animation didnt fire, fallback to Handler callback
			owner.endAction.run();
			owner.fired = true;
			doLog=true;
		}
		if(doLog){
			App.logWarning(AnimationCallback.TAG,"firing onEndListener via Handler callback!");
		}
	}

	final AnimationCallback owner;
}
