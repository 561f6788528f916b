package com.draratro.csx.sagent.common.util.common;

import java.text.Normalizer;

/**
 * Normalizes a kana reading: width unified (NFKC) and katakana turned into hiragana, so that
 * readings written either way compare equal.
 */
public final class ReadingNormalizer {
    private ReadingNormalizer() {
    }

    public static String normalize(String reading) {
        if (reading == null) {
            return null;
        }
        String s = Normalizer.normalize(reading, Normalizer.Form.NFKC);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // ァ (U+30A1) .. ヶ (U+30F6) lie 0x60 above their hiragana
            sb.append(c >= '\u30A1' && c <= '\u30F6' ? (char) (c - 0x60) : c);
        }
        return sb.toString();
    }
}
