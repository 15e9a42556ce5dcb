/*
 * Maps raw action strings to Action constants by lowercasing the input and comparing it with each
 * constant's aliases, returning null on no match; a null argument throws NullPointerException.
 */
package com.minetra.locksmart.enums;

import java.util.Arrays;

public enum Action {
    ACCEPT(new String[]{"accept", "accept2"}), PROPRTY_ACCEPT("property_accept"), ACCESS("access");

    public String[] values;

    Action(String[] values) {
        this.values = values;
    }

    Action(String value) {
        this.values = new String[]{value};
    }

    public static Action fromRaw(String value) {
        for (Action type : values()) {
            if (Arrays.asList(type.values).contains(value.toLowerCase())) {
                return type;
            }
        }
        return null;
    }
}
