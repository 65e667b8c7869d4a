package com.change_vision.jude.api.inf.exception;

/**
 * Thrown by the model editing API when an edit cannot be made: a key naming the kind of failure
 * (e.g. "parameterError", "noNameError", "nameDoubleError", "readOnly") and a message for people.
 */
public class InvalidEditingException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The kind of failure. */
    private final String key;

    /**
     * @param key the kind of failure, e.g. "nameDoubleError"
     * @param message the explanation, e.g. "An element with the same name already exists."
     */
    public InvalidEditingException(String key, String message) {
        super(message);
        this.key = key;
    }
}
