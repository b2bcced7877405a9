/* Stand-in replacement for the nano XML binding library (com.leansoft.nano), written for this project (stubs/); not the original library. */
package com.leansoft.nano.exception;

/**
 * Thrown when an XML document can not be read.
 */
public class ReaderException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Creates the exception with a message. */
    public ReaderException(String message) {
        super(message);
    }

    /** Creates the exception with a message and its cause. */
    public ReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
