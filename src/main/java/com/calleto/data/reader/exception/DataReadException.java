/*
 * Unchecked exception for failures while reading data, carrying a message and optionally the
 * underlying cause.
 */
package com.calleto.data.reader.exception;

public class DataReadException extends RuntimeException {
	private static final long	serialVersionUID	= -1937654555542024477L;

	public DataReadException(String msg) {
		super(msg);
	}

	public DataReadException(String message, Throwable cause) {
		super(message, cause);
	}

}
