package com.draratro.csx.sagent.common.util.common.phonetic;

import java.util.Locale;

import com.draratro.csx.sagent.common.util.common.codec.PhoneticEncoder;

/**
 * Helpers of the Soundex encoders.
 */
final class SoundexUtils {
    private SoundexUtils() {
    }

    /** The letters of str, upper-cased; null for null. */
    static String clean(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(str.charAt(i))) {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /** How many places of the two codes agree, counted from the start; 0 when a code is missing. */
    static int difference(PhoneticEncoder encoder, String s1, String s2) {
        String e1 = encoder.encode(s1);
        String e2 = encoder.encode(s2);
        if (e1 == null || e2 == null) {
            return 0;
        }
        int n = Math.min(e1.length(), e2.length());
        int agree = 0;
        for (int i = 0; i < n; i++) {
            if (e1.charAt(i) == e2.charAt(i)) {
                agree++;
            }
        }
        return agree;
    }
}
