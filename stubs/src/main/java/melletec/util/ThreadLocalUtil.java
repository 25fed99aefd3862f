package melletec.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the missing framework: values of the current thread (request).
 */
public class ThreadLocalUtil {
    private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    public static void set(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void clear() {
        VALUES.remove();
    }
}
