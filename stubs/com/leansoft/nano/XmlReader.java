/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano;

import com.leansoft.nano.annotation.Attribute;
import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.ReaderException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * DOM based reader: namespaces are ignored, names are matched by local name, unknown content is
 * skipped.
 */
class XmlReader implements IReader {

    @Override
    public <T> T read(Class<? extends T> type, InputStream input) throws ReaderException, MappingException {
        return read(type, input == null ? null : new InputSource(input));
    }

    @Override
    public <T> T read(Class<? extends T> type, String input) throws ReaderException, MappingException {
        return read(type, input == null ? null : new InputSource(new StringReader(input)));
    }

    @Override
    public <T> T read(Class<? extends T> type, Reader input) throws ReaderException, MappingException {
        return read(type, input == null ? null : new InputSource(input));
    }

    private <T> T read(Class<? extends T> type, InputSource source) throws ReaderException, MappingException {
        if (source == null) {
            throw new ReaderException("No input to read");
        }
        Element root = parse(source).getDocumentElement();
        String expected = Mapping.rootName(type);
        if (!localName(root).equalsIgnoreCase(expected)) {
            throw new MappingException("Root element " + localName(root) + " is not " + expected);
        }
        return type.cast(readObject(type, root));
    }

    /** Parses the document, namespace aware. */
    Document parse(InputSource source) throws ReaderException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(source);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new ReaderException("Failed to parse XML: " + e.getMessage(), e);
        }
    }

    private Object readObject(Class<?> type, Element element) throws MappingException {
        if (type == Object.class) {
            return new Object();
        }
        Object target;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new MappingException("Can not create " + type.getName() + " through a no-arg constructor", e);
        }
        for (Field field : Mapping.fields(type)) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String name = Mapping.name(field);
            Object value;
            if (field.isAnnotationPresent(Attribute.class)) {
                value = Mapping.parse(field.getType(), attribute(element, name));
            } else if (List.class.isAssignableFrom(field.getType())) {
                List<Element> children = children(element, name);
                if (children.isEmpty()) {
                    continue;
                }
                Class<?> itemType = itemType(field);
                List<Object> list = new ArrayList<>();
                for (Element child : children) {
                    list.add(readValue(itemType, child));
                }
                value = list;
            } else {
                List<Element> children = children(element, name);
                value = children.isEmpty() ? null : readValue(field.getType(), children.get(0));
            }
            if (value != null) {
                try {
                    field.set(target, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new MappingException("Can not set " + field, e);
                }
            }
        }
        return target;
    }

    private Object readValue(Class<?> type, Element element) throws MappingException {
        return Mapping.isSimple(type) ? Mapping.parse(type, element.getTextContent()) : readObject(type, element);
    }

    private static Class<?> itemType(Field field) throws MappingException {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (item instanceof Class) {
                return (Class<?>) item;
            }
        }
        throw new MappingException("List field without a concrete element type: " + field);
    }

    private static String attribute(Element element, String name) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (name.equals(localName(attribute))) {
                return attribute.getNodeValue();
            }
        }
        return null;
    }

    private static List<Element> children(Element element, String name) {
        List<Element> result = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(child))) {
                result.add((Element) child);
            }
        }
        return result;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
