/*
 * Tasking modes with one-letter codes; fromCode looks a stored code up in a map built once from
 * values(), and returns null for an unknown or null code.
 */
package com.lanverix.pintasking.layout;

import java.util.HashMap;
import java.util.Map;

public enum TaskingMode {

    ADVANCED("A"),
    ACCESSIBILITY("D"),
    NOT_SET("N");

    public final String code;

    TaskingMode(String code) {
        this.code = code;
    }

    private static final Map<String, TaskingMode> BY_CODE = new HashMap<>();

    static {
        for (TaskingMode e : values()) {
            BY_CODE.put(e.code, e);
        }
    }

    public static TaskingMode fromCode(String code) {
        return BY_CODE.get(code);
    }

}
