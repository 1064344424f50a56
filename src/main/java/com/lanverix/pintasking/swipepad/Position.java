/*
 * Names the three columns a pad can occupy by one-letter codes, with a lookup map filled once at
 * class load. OverlayPanel uses the ordinal as column index, so declaration order sets
 * left-to-right placement.
 */
package com.lanverix.pintasking.swipepad;

import java.util.HashMap;
import java.util.Map;

public enum Position {
    LEFT("L"),
    CENTER("C"),
    RIGHT("R");

    private final static Map byCode;
    public final String code;

    Position(String code) {
        this.code = code;
    }

    /**
     * An unknown code gives null, since HashMap.get finds no entry.
     */
    public static Position fromCode(String code) {
        return (Position) byCode.get(code);
    }

    /**
     * Returns {"L", "C", "R"} in declaration order.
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

        Position[] positions = values();
        int count = positions.length;

        for (int i = 0; i < count; ++i) {
            Position target = positions[i];
            byCode.put(target.code, target);
        }

    }
}
