/*
 * Unchecked exception for an option value that fails validation, so callers of setValue, apply and
 * validate need not declare it.
 */
package com.ralrerix.tools.mautils.controls.appoptions.base;

public class InvalidValueOptionException extends RuntimeException {

    public InvalidValueOptionException() {
        super();
    }

    public InvalidValueOptionException(String message) {
        super(message);
    }

    public InvalidValueOptionException(Throwable cause) {
        super(cause);
    }

    public InvalidValueOptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
