/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;
import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.WriterException;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Writes compact XML (no indentation): attributes first, then elements in Order, null values
 * left out.
 */
class XmlWriter implements IWriter {

    @Override
    public String write(Object source) throws WriterException, MappingException {
        if (source == null) {
            throw new WriterException("Nothing to write");
        }
        RootElement root = source.getClass().getAnnotation(RootElement.class);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        writeObject(out, Mapping.rootName(source.getClass()), root == null ? "" : root.namespace(), source);
        return out.toString();
    }

    private void writeObject(StringBuilder out, String name, String namespace, Object source) throws MappingException {
        out.append('<').append(name);
        if (!namespace.isEmpty()) {
            out.append(" xmlns=\"").append(escape(namespace, true)).append('"');
        }
        StringBuilder children = new StringBuilder();
        for (Field field : Mapping.fields(source.getClass())) {
            Object value = get(field, source);
            if (value == null) {
                continue;
            }
            if (field.isAnnotationPresent(Attribute.class)) {
                out.append(' ').append(Mapping.name(field)).append("=\"")
                        .append(escape(Mapping.format(value), true)).append('"');
            } else {
                boolean data = field.getAnnotation(Element.class).data();
                if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        writeValue(children, Mapping.name(field), item, data);
                    }
                } else {
                    writeValue(children, Mapping.name(field), value, data);
                }
            }
        }
        if (children.length() == 0) {
            out.append("/>");
        } else {
            out.append('>').append(children).append("</").append(name).append('>');
        }
    }

    private void writeValue(StringBuilder out, String name, Object value, boolean data) throws MappingException {
        if (value == null) {
            return;
        }
        if (!Mapping.isSimple(value.getClass())) {
            writeObject(out, name, "", value);
            return;
        }
        String text = Mapping.format(value);
        out.append('<').append(name).append('>');
        out.append(data ? "<![CDATA[" + text + "]]>" : escape(text, false));
        out.append("</").append(name).append('>');
    }

    private static Object get(Field field, Object source) throws MappingException {
        try {
            return field.get(source);
        } catch (IllegalAccessException e) {
            throw new MappingException("Can not read " + field, e);
        }
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
