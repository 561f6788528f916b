package com.draratro.csx.sagent.common.util.common;

import java.text.Normalizer;

/**
 * Normalizes typed or recognized text: full- and half-width forms unified (NFKC), runs of white
 * space made one space, and the ends trimmed.
 */
public final class TextNormalizer {
    private TextNormalizer() {
    }

    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFKC).replaceAll("\\s+", " ").trim();
    }
}
