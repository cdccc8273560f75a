/* Stand-in for the host application: array helpers. */
package org.jkiss.utils;

public class ArrayUtils {
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
