/*
 * Two sides, each with a one-letter label, looked up by label through a map that is filled once
 * when the class loads.
 */
package com.lanverix.pintasking.launch.bar;

import java.util.HashMap;
import java.util.Map;

public enum Side {

    LEFT("L"),
    RIGHT("R");

    private static final Map byLabel = new HashMap();

    static {
        for (Side e : Side.values()) {
            byLabel.put(e.label, e);
        }
    }

    public final String label;

    private Side(String label) {
        this.label = label;
    }

    /**
     * Returns null for any label not in the map.
     */
    public static Side fromLabel(String label) {
        return (Side) byLabel.get(label);
    }

    /**
     * Labels come out in declaration order: L, then R.
     */
    public static CharSequence[] labels() {
        int size = byLabel.size();
        CharSequence[] result = new CharSequence[size];

        for (int i = 0; i < size; i++) {
            result[i] = Side.values()[i].label;
        }

        return result;

    }
}
