package melletec.util;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Stand-in for the missing framework: string helpers.
 */
public class StringUtil {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** The items joined by commas; "" for null. */
    public static String join(Collection<?> items) {
        return items == null ? "" : items.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
