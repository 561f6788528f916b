package com.draratro.csx.sagent.fw.serialize;

/**
 * Thrown when a text is not a serialized object of the asked class.
 */
public class SAgentSerializationSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public SAgentSerializationSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
