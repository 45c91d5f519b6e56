/*
 * Checked exception that wraps the cause of a failed project load, with or without a message.
 */
package com.brabeza;

public class LoadException extends Exception {
    public LoadException(Exception cause) {
        super(cause);
    }

    public LoadException(Exception cause, String message) {
        super(message, cause);
    }
}
