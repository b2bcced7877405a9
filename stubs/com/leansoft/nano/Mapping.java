/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.Order;
import com.leansoft.nano.annotation.RootElement;
import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.util.Base64;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Shared mapping rules of the reader and writer: names, field order and value conversion.
 */
final class Mapping {

    private Mapping() {
    }

    /** Root element name: the RootElement name, else the simple class name with a lower-case first letter. */
    static String rootName(Class<?> type) {
        RootElement root = type.getAnnotation(RootElement.class);
        if (root != null && !root.name().isEmpty()) {
            return root.name();
        }
        String simple = type.getSimpleName();
        return Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
    }

    /** Name of an attribute or element field. */
    static String name(Field field) {
        Attribute attribute = field.getAnnotation(Attribute.class);
        Element element = field.getAnnotation(Element.class);
        String name = attribute != null ? attribute.name() : element != null ? element.name() : "";
        return name.isEmpty() ? field.getName() : name;
    }

    /**
     * The annotated fields of a class and its superclasses (superclass first); within each class
     * by Order, fields without Order after them in declaration order.
     */
    static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        if (type == null || type == Object.class) {
            return result;
        }
        result.addAll(fields(type.getSuperclass()));
        List<Field> own = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Element.class) || field.isAnnotationPresent(Attribute.class)) {
                field.setAccessible(true);
                own.add(field);
            }
        }
        own.sort(Comparator.comparingInt(f -> f.isAnnotationPresent(Order.class)
                ? f.getAnnotation(Order.class).value() : Integer.MAX_VALUE));
        result.addAll(own);
        return result;
    }

    /** True for types written as text rather than as child elements. */
    static boolean isSimple(Class<?> type) {
        return type == String.class || type == BigInteger.class || type == byte[].class || type.isEnum()
                || type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class;
    }

    /** Converts element or attribute text; empty or absent text gives null. */
    static Object parse(Class<?> type, String text) throws MappingException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            if (type == String.class) {
                return text;
            } else if (type == byte[].class) {
                return Base64.decode(text);
            } else if (type == BigInteger.class) {
                return new BigInteger(text.trim());
            } else if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text.trim());
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                return "true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim());
            }
            return parseEnum(type, text);
        } catch (NumberFormatException e) {
            throw new MappingException("Not a number for " + type.getSimpleName() + ": " + text, e);
        }
    }

    private static Object parseEnum(Class<?> type, String text) throws MappingException {
        Method fromValue;
        try {
            fromValue = type.getMethod("fromValue", String.class);
        } catch (NoSuchMethodException e) {
            for (Object constant : type.getEnumConstants()) {
                if (text.equals(format(constant))) {
                    return constant;
                }
            }
            return null;
        }
        try {
            fromValue.setAccessible(true);
            return fromValue.invoke(null, text);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IllegalArgumentException) {
                return null;
            }
            throw new MappingException("fromValue failed for " + type.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new MappingException("fromValue not accessible in " + type.getName(), e);
        }
    }

    /** Text of a simple value: Base64 for bytes, value() (or name()) for enums, else toString(). */
    static String format(Object value) throws MappingException {
        if (value instanceof byte[]) {
            return Base64.encode((byte[]) value);
        }
        if (value instanceof Enum) {
            Class<?> type = ((Enum<?>) value).getDeclaringClass();
            try {
                Method method = type.getMethod("value");
                method.setAccessible(true);
                return String.valueOf(method.invoke(value));
            } catch (NoSuchMethodException e) {
                return ((Enum<?>) value).name();
            } catch (ReflectiveOperationException e) {
                throw new MappingException("value() failed for " + type.getName(), e);
            }
        }
        return value.toString();
    }
}
