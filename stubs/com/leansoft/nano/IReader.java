/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano;

import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.ReaderException;

import java.io.InputStream;
import java.io.Reader;

/**
 * Reads a document into an instance of an annotated class.
 */
public interface IReader {

    /**
     * Reads a document from a stream.
     *
     * @param type  the annotated class of the root
     * @param input the document
     * @return the filled instance
     * @throws ReaderException  when the document can not be parsed
     * @throws MappingException when the document does not fit the class
     */
    <T> T read(Class<? extends T> type, InputStream input) throws ReaderException, MappingException;

    /** Reads a document held in a string; see {@link #read(Class, InputStream)}. */
    <T> T read(Class<? extends T> type, String input) throws ReaderException, MappingException;

    /** Reads a document from a character reader; see {@link #read(Class, InputStream)}. */
    <T> T read(Class<? extends T> type, Reader input) throws ReaderException, MappingException;
}
