package com.draratro.csx.sagent.common.util.common.codec;

/**
 * Encodes a word into a code of its sound.
 */
public interface PhoneticEncoder {
    Object encode2(Object obj) throws EncoderException;

    String encode(String str);
}
