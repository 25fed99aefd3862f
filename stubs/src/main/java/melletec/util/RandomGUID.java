package melletec.util;

import java.util.UUID;

/**
 * Stand-in for the missing framework: random keys.
 */
public class RandomGUID {
    /** 32 hex characters. */
    public static String newGuid32() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
