package melletec.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.uorm.orm.annotation.FieldMapping;

/**
 * Stand-in for the missing framework: the fields that the DAO and the serializer read and write,
 * named by their column where the class is mapped, and the conversions between their types.
 */
public class BeanFields {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Instance fields of simple types (text, numbers, truth values, dates), transient ones left out. */
    public static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : cls.getDeclaredFields()) {
            Class<?> type = field.getType();
            boolean simple = type.isPrimitive() || Number.class.isAssignableFrom(type) || type == String.class
                    || type == Boolean.class || Date.class.isAssignableFrom(type);
            if (simple && (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The column name of a mapped field, else the field name. */
    public static String name(Field field) {
        FieldMapping mapping = field.getAnnotation(FieldMapping.class);
        return mapping == null ? field.getName() : mapping.columnName();
    }

    public static Field key(Class<?> cls) {
        for (Field field : fields(cls)) {
            FieldMapping mapping = field.getAnnotation(FieldMapping.class);
            if (mapping != null && mapping.primary()) {
                return field;
            }
        }
        throw new IllegalArgumentException("no key in " + cls.getName());
    }

    public static Object get(Object obj, Field field) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Sets the value converted to the field's type; a null leaves a primitive field as it is. */
    public static void set(Object obj, Field field, Object value) {
        Object converted = convert(value, field.getType());
        if (converted == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(obj, converted);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A database or text value as the given type; dates as text are yyyy-MM-dd HH:mm:ss. */
    public static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : value.toString();
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (type == Long.class || type == long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
        }
        if (type == Integer.class || type == int.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        }
        if (Date.class.isAssignableFrom(type)) {
            long time;
            try {
                time = value instanceof Date ? ((Date) value).getTime() : new SimpleDateFormat(DATE_FORMAT).parse(text).getTime();
            } catch (ParseException ex) {
                throw new IllegalArgumentException(ex);
            }
            return type == Timestamp.class ? new Timestamp(time) : new Date(time);
        }
        throw new IllegalArgumentException("cannot convert to " + type.getName());
    }
}
