/*
 * Cancel handle that lets a ForegroundListener stop the watcher feeding it.
 */
package com.lanverix.pintasking.layout;

public interface Unregisterable {
    void unregister();
}
