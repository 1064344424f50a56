package com.lanverix.pintasking.pin;

import android.graphics.Rect;

import java.util.Deque;
import java.util.Iterator;

/**
 * Finds a y position for a pin so that it does not overlap the other pins of the same
 * side, staying as close as possible to the requested position.
 */
class PositionAdjuster {
    /**
     * Adjusting happens entirely in the constructor; shifted and blocked hold the outcome.
     */
    final PinManager manager;
    boolean shifted = false;
    boolean blocked = false;
    private int position = 0;

    /**
     * Leaves shifted and blocked false when no other pin of this side is within height of
     * oldyHint.
     */
    PositionAdjuster(PinManager manager, AbstractPin pin, boolean leftSide,
            int oldyHint) {
        this.manager = manager;
        this.position = oldyHint;
        // Pins are removed from this deque as they are used, so each one is considered at most
        // once.
        Deque<PinLayer> pins = manager.getPinsSnapshot();
        
        // Get rid of uninteresting pins.
        pins.remove(pin);
        if (pins.isEmpty()) {
            return;
        }
        
        for (Iterator<PinLayer> iter = pins.iterator(); iter.hasNext();) {
            if (iter.next().leftSide != leftSide) {
                iter.remove();
            }
        }
        if (pins.isEmpty()) {
            return;
        }
        
        // height is the minimum y distance kept between two pins.
        int height = pin.getSizePx();
        Rect screen = pin.getVisibleRect(new Rect());
        // findNearest also removes that pin from pins; it cannot return null here because pins is
        // not empty.
        PinLayer nearest = findNearest(oldyHint, pins);
        if (nearest == null) {
            throw new IllegalStateException();
        }
        
        // The nearest pin is far enough away, so nothing needs to move.
        if (Math.abs(nearest.params.y - oldyHint) > height) {
            return;
        }
        
        // -1 means there is no usable bound on that side.
        int topy = nearest.params.y - height;
        int bottomy = nearest.params.y + height;
        // Each pass takes the closest remaining pin beyond each bound. If that pin is within
        // height of the bound, the bound jumps past it; otherwise the gap is wide enough and that
        // side stops. E.g. height 100, nearest at 500: topy starts at 400, and a pin at 350 moves
        // it to 250; bottomy starts at 600, and a pin at 750 leaves it at 600.
        do {
            PinLayer top = null;
            PinLayer bottom = null;
            for (PinLayer cur : pins) {
                // Find top bound.
                if (topy != -1 && cur.params.y <= topy) {
                    if (top == null) {
                        top = cur;
                    } else if (cur.params.y > top.params.y) {
                        top = cur;
                    }
                }
                
                // Find bottom bound
                if (bottomy != -1 && cur.params.y >= bottomy) {
                    if (bottom == null) {
                        bottom = cur;
                    } else if (cur.params.y < bottom.params.y) {
                        bottom = cur;
                    }
                }
            }
            if (top != null) {
                pins.remove(top); 
                if (topy - top.params.y >= height) {
                    top = null;
                } else {
                    topy = top.params.y - height;
                }
            }
            if (bottom != null) {
                pins.remove(bottom);
                if (bottom.params.y - bottomy >= height) {
                    bottom = null;
                } else {
                    bottomy = bottom.params.y + height; 
                }
            }
            // A bound outside the visible rect is unusable; once -1, the searches above skip it.
            if (topy < screen.top) {
                topy = -1;
            }
            if (bottomy > screen.bottom) {
                bottomy = -1;
            }
            if (top == null && bottom == null) {
                break;
            }
        } while(true);
        
        if (topy == -1 && bottomy == -1) {
            // There is no gap.
            this.blocked = true;
        } else {
            // Picks the closer usable bound, with ties going to bottomy; an unusable side never
            // wins over a usable one.
            if ((oldyHint - topy) < (bottomy - oldyHint)) {
                // Move to top.
                if (topy == -1) {
                    // Move to bottom.
                    this.position = bottomy;                    
                } else {
                    this.position = topy;
                }
            } else if (bottomy == -1) {
                this.position = topy;
            } else {
                this.position = bottomy;
            }
            // Stays false when the chosen bound equals oldyHint.
            this.shifted = oldyHint != this.position;
        }
    }

    /**
     * Returns the pin closest to y, the first one on ties, and removes it from pins; null only
     * when pins is empty.
     */
    private static PinLayer findNearest(int y, Deque<PinLayer> pins) {
        PinLayer nearest = null;
        for (PinLayer cur : pins) {
            if (nearest == null) {
                nearest = cur;
                continue;
            }
            
            PinLayer swap = (Math.abs(y - cur.params.y) < Math.abs(y - nearest.params.y))
                    ? cur : nearest;
            nearest = swap;
        }
        if (nearest != null) {
            pins.remove(nearest);
        }
        return nearest;
    }
    
    /**
     * Get the target y position to move to. 
     * <p>This method is only valid when <code>shifted</code> member has been set to true.
     */
    public final int getPosition() {
        // Also throws when the pin was blocked.
        if (!shifted) {
            throw new IllegalStateException();
        }
        return position;
    }
}
