package com.galvano.platform.account.exception;

/**
 * An unexpected failure inside the account code.
 */
public class JoypleRuntimeException extends RuntimeException {
    public JoypleRuntimeException(String message) {
        super(message);
    }

    public JoypleRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
