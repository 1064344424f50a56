/*
 * Names the two swipe pad actions by one-letter codes and maps codes back to constants through a
 * map filled once at class load.
 */
package com.lanverix.pintasking.swipepad;

import java.util.HashMap;
import java.util.Map;

public enum LaunchMode {
    PIN_TASK("P"),
    SWITCH_TASK("S");

    private final static Map byCode;
    public final String code;

    LaunchMode(String code) {
        this.code = code;
    }



    /**
     * An unknown code gives null, since HashMap.get finds no entry.
     */
    public static LaunchMode fromCode(String code) {
        return (LaunchMode) byCode.get(code);
    }

    /**
     * Codes come in declaration order, here {"P", "S"}, because the map holds one entry per
     * constant.
     */
    public static CharSequence[] getCodes() {
        CharSequence[] codes = new CharSequence[byCode.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = values()[i].code;
        }

        return codes;
    }

    static {
        byCode = new HashMap();

        LaunchMode[] modes = values();
        int count = modes.length;

        for (int i = 0; i < count; ++i) {
            LaunchMode mode = modes[i];
            byCode.put(mode.code, mode);
        }

    }
}
