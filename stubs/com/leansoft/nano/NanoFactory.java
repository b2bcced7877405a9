/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano;

import com.leansoft.nano.exception.ReaderException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Hands out readers and writers. */
public final class NanoFactory {

    private NanoFactory() {
    }

    /** Returns a DOM based XML reader. */
    public static IReader getXMLReader() {
        return new XmlReader();
    }

    /** Returns an XML writer. */
    public static IWriter getXMLWriter() {
        return new XmlWriter();
    }

    /** JSON is not supported here: returns a reader whose every read throws ReaderException. */
    public static IReader getJSONReader() {
        return new XmlReader() {
            @Override
            Document parse(InputSource source) throws ReaderException {
                // Unlike the nano library, which binds JSON text, this stub parses nothing and
                // every read fails.
                throw new ReaderException("JSON is not supported");
            }
        };
    }
}
