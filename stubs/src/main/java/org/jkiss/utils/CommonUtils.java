/* Stand-in for the host application: null-safe string and object helpers. */
package org.jkiss.utils;

import java.util.Objects;

public class CommonUtils {
    public static String notEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmptyTrimmed(String value) {
        return value == null || value.isBlank();
    }

    public static boolean equalObjects(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    /** True for Boolean.TRUE and for the string "true" (any case). */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean b) {
            return b;
        }
        String s = value == null ? "" : value.toString().trim();
        return s.equalsIgnoreCase("true");
    }

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String toString(Object value, String def) {
        return value == null ? def : value.toString();
    }
}
