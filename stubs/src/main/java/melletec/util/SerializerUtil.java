package melletec.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the missing framework: objects to XML and back (element names are the column
 * names of mapped classes, field names otherwise), and to JSON.
 */
public class SerializerUtil {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** The object as the element rootName; null for null. */
    public static String serialize(Object obj, String rootName) {
        if (obj == null) {
            return null;
        }
        Element root = DocumentHelper.createElement(rootName);
        write(root, obj);
        return root.asXML();
    }

    /** The items, each an element itemName, in the element rootName. */
    public static String serialize(Collection<?> items, String rootName, String itemName) {
        Element root = DocumentHelper.createElement(rootName);
        if (items != null) {
            for (Object item : items) {
                write(root.addElement(itemName), item);
            }
        }
        return root.asXML();
    }

    private static void write(Element element, Object obj) {
        for (Field field : BeanFields.fields(obj.getClass())) {
            Object value = BeanFields.get(obj, field);
            if (value != null) {
                element.addElement(BeanFields.name(field)).setText((String) BeanFields.convert(value, String.class));
            }
        }
    }

    public static <T> T deserialize(Class<T> cls, Element element) throws Exception {
        T obj = cls.getDeclaredConstructor().newInstance();
        for (Field field : BeanFields.fields(cls)) {
            Element child = element.element(BeanFields.name(field));
            if (child != null) {
                BeanFields.set(obj, field, child.getTextTrim());
            }
        }
        return obj;
    }

    /** The object in the XML text; null for an empty text. */
    public static <T> T deserialize(Class<T> cls, String xml) throws Exception {
        return StringUtil.isNullOrEmpty(xml) ? null : deserialize(cls, DocumentHelper.parseText(xml).getRootElement());
    }

    /** The objects in the elements itemName under the root of the XML text. */
    public static <T> List<T> deserialize(Class<T> cls, String xml, String itemName) throws Exception {
        List<T> items = new ArrayList<T>();
        if (!StringUtil.isNullOrEmpty(xml)) {
            for (Element element : DocumentHelper.parseText(xml).getRootElement().elements(itemName)) {
                items.add(deserialize(cls, element));
            }
        }
        return items;
    }

    public static String serialize2json(Object obj) throws JsonProcessingException {
        return JSON.writeValueAsString(obj);
    }
}
