package com.draratro.csx.sagent.client.util.codec;

/**
 * Turns a key written as hexadecimal text into its bytes.
 */
public final class StringBytesConverter {
    private StringBytesConverter() {
    }

    /** @throws IllegalArgumentException when the text is not pairs of hexadecimal digits */
    public static byte[] toBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not hexadecimal bytes: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hexadecimal bytes: " + hex);
            }
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return bytes;
    }
}
