package com.calterex.internal.mesh_le;

/**
 * An exception carrying a message about a protocol error.
 */
public class ProtocolException extends Exception {

    /* Serialised version UID for this class */
    public static final long serialVersionUID = 1L;

    /**
     * Constructor - takes message to display on error
     * @param message details as to why the exception occurred
     */
    public ProtocolException(String message) {
        // Carries only a message; no cause is attached.
        super(message);
    }
}
