/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano;

import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.WriterException;

/**
 * Writes an instance of an annotated class as a document.
 */
public interface IWriter {

    /**
     * @param source the object to write; its class gives the root element
     * @return the document text
     * @throws WriterException  when the document can not be written
     * @throws MappingException when the object does not fit the mapping
     */
    String write(Object source) throws WriterException, MappingException;
}
