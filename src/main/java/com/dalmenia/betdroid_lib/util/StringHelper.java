package com.dalmenia.betdroid_lib.util;

public class StringHelper {

    /**
     * True for null and for "".
     */
    public static boolean isEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Null-safe: two nulls are equal, a null and a string are not.
     */
    public static boolean isEqualsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }
}
