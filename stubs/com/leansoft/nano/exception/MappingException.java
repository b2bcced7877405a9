/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano.exception;

/**
 * Thrown when a class or field can not be mapped to or from XML.
 */
public class MappingException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Creates the exception with a message. */
    public MappingException(String message) {
        super(message);
    }

    /** Creates the exception with a message and its cause. */
    public MappingException(String message, Throwable cause) {
        super(message, cause);
    }
}
