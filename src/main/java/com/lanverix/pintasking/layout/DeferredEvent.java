/*
 * Holds back window events for a PinnedTaskInfo. The newest deferral replaces the older one and
 * keeps its latest event, and when it expires it replays that event unless it has been superseded.
 */
package com.lanverix.pintasking.layout;

import com.lanverix.pintasking.WindowChangedEvent;

class DeferredEvent implements Runnable {
	final long deadline;
	final PinnedTaskInfo owner;
	WindowChangedEvent event;

	DeferredEvent(PinnedTaskInfo owner, long timeout) {
		this.owner = owner;
		this.deadline = System.currentTimeMillis() + timeout;
		if (owner.pendingEvent != null) {
			this.event = owner.pendingEvent.event;
		}
		owner.pendingEvent = this;
		owner.handler.postDelayed(this, timeout);
	}

	@Override
	public void run() {
		if (owner.pendingEvent == this) {
			// Cleared before replaying, otherwise the owner's handler would just store the event
			// again.
			owner.pendingEvent = null;
			if (event != null) {
				owner.onEventMainThread(event);
			}
		}
	}
}
