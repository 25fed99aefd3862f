/*
 * Static helpers that read a named child element's trimmed text from a dom4j element and convert
 * it. When the element is missing, the root is null or conversion fails, they return the caller's
 * default, or null for split. Each helper catches every exception, so no failure reaches the
 * caller.
 */
package melletec.juum.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import melletec.util.StringUtil;

import org.dom4j.Element;

public class XmlUtil {
    /**
     * A missing child makes element() return null, and the resulting NullPointerException is
     * caught and turned into def.
     */
    public static String stringOf(Element root, String eName, String def) {
        try {
            Element ele = root.element(eName);
            return ele.getTextTrim();
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Text " 42 " gives 42, while "4.2", "abc" or a value beyond int range gives def.
     */
    public static int integerOf(Element root, String eName, int def) {
        try {
            Element ele = root.element(eName);
            return Integer.valueOf(ele.getTextTrim());
        } catch (Exception ex) {
            return def;
        }
    }

    public static long longOf(Element root, String eName, long def) {
        try {
            Element ele = root.element(eName);
            return Long.valueOf(ele.getTextTrim());
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * format is a SimpleDateFormat pattern, built fresh on each call. parse reads from the start
     * of the text and may ignore trailing characters.
     */
    public static Timestamp timestampOf(Element root, String eName, String format, Timestamp def) {
        try {
            Element ele = root.element(eName);
            long time = new SimpleDateFormat(format).parse(ele.getTextTrim()).getTime();
            return new Timestamp(time);
        } catch (Exception ex) {
            System.out.println(def);
            return def;
        }
    }

    /**
     * separator is a regular expression, as String.split treats it. "1,2,3" with "," gives three
     * entries, while empty text or a missing element gives null rather than an empty array.
     */
    public static String[] split(Element root, String eName, String separator) {
        try {
            Element ele = root.element(eName);
            String text = ele.getTextTrim();
            if (StringUtil.isNullOrEmpty(text))
                return null;
            return text.split(separator);
        } catch (Exception ex) {
            return null;
        }
    }
}
