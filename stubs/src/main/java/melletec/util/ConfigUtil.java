package melletec.util;

/**
 * Stand-in for the missing framework: its class only anchors resource look-ups.
 */
public class ConfigUtil {
}
