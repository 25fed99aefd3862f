package melletec.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the missing framework: the settings of config.properties, a system property of
 * the same name overriding each.
 */
public class SpringContextUtil {
    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream input = SpringContextUtil.class.getResourceAsStream("/config.properties")) {
            if (input != null) {
                SETTINGS.load(new InputStreamReader(input, StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static String getContextProperty(String name) {
        return System.getProperty(name, SETTINGS.getProperty(name));
    }
}
