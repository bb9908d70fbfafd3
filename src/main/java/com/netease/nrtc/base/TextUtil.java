/*
 * Static text helpers: the blank and empty checks forward to StringUtils, join concatenates items
 * with a separator, and asSet builds a HashSet from an array.
 */
package com.netease.nrtc.base;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TextUtil {

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    public static String join(Collection<String> items, String sep) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // The separator is added only once the output is non-empty, so leading empty items
            // vanish: join(["", "a"], ",") gives "a", not ",a".
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static <T> Set<T> asSet(T[] items) {
        // Duplicates collapse into one element, and the array order is not kept.
        return new HashSet<>(Arrays.asList(items));
    }
}
