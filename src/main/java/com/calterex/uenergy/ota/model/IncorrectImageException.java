package com.calterex.uenergy.ota.model;

/**
 * Exception to be thrown if the image is not correct
 *
 */
public class IncorrectImageException extends Exception {

    /**
     * Without a message, the class name is used as the message.
     */
    public IncorrectImageException() {
        super("IncorrectImageException");
    }

    public IncorrectImageException(String message) {
        super(message);
    }

    public static final long serialVersionUID = 1L;
}
