package com.lanverix.pintasking.swipepad;

final class DemoToggleTask implements Runnable {
    final SwipePad pad;
    boolean targetState;

    DemoToggleTask(SwipePad swipePad, boolean targetState) {
        pad = swipePad;
        swipePad.handler.postDelayed(this, 100L);
        pad.pendingDemoTask = this;
        this.targetState = targetState;
    }

    @Override
    public final void run() {
        // Shows the demo only when no overlay is attached, and otherwise hides it. demoShown takes
        // the target either way.
        if (pad.demoShown != targetState) {
            if (targetState && !pad.overlayAttached) {
                pad.showDemo();
            } else {
                pad.hideDemo();
            }

            pad.demoShown = targetState;
        }

        // Cleared so the next scheduleDemo creates a new task.
        pad.pendingDemoTask = null;
    }

}
