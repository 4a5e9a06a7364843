/*
 * Counts false values among its arguments; no arguments gives 0.
 */
package app.common.util;

public class BooleanUtils {

    public static int countFalse(boolean... booleans) {
        int count = 0;
        for (boolean bool : booleans) {
            count += !bool ? 1 : 0;
        }
        return count;
    }
}
