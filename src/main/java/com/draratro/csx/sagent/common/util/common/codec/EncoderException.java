package com.draratro.csx.sagent.common.util.common.codec;

/**
 * Thrown when a value cannot be encoded.
 */
public class EncoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public EncoderException(String message) {
        super(message);
    }
}
