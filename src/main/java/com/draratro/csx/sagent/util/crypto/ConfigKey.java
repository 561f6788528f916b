package com.draratro.csx.sagent.util.crypto;

/**
 * The key that an encrypted config is read with, in {@link AesCipher}'s key format.
 */
public class ConfigKey {
    private final byte[] bytes;

    public ConfigKey(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    byte[] getBytes() {
        return bytes.clone();
    }
}
