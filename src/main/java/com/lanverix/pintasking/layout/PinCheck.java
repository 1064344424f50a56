package com.lanverix.pintasking.layout;

import com.lanverix.pintasking.MainService;

public final class PinCheck {
    /**
     * The home screen can't be pinned.
     */
    public static boolean shouldSkipPin(MainService service) {
        return TaskSwitcher.isHomeShowing(service);
    }
}
