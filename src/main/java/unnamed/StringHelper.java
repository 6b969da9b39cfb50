/*
 * Joins two values as text, writing a null for either one as "null".
 */
package unnamed;

public final class StringHelper {
    private StringHelper() {
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }
}
