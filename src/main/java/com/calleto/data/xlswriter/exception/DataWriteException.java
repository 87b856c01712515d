/*
 * Unchecked exception raised by the xls writer, carrying a message and optionally the underlying
 * cause.
 */
package com.calleto.data.xlswriter.exception;

public class DataWriteException extends RuntimeException {

    private static final long serialVersionUID = 8479448920098313753L;

    public DataWriteException(String msg) {
        super(msg);
    }

    public DataWriteException(String message, Throwable cause) {
        super(message, cause);

    }

}
